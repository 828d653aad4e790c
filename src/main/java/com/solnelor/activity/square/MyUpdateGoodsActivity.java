/*
 * Edits an existing shop listing whose id arrives in the "id" extra. onCreate empties the local
 * image store and builds the hour lists, then fetches the listing; its callback saves the
 * listing's image URLs to the store, fills the form, and starts a second request for the category
 * tree, which labels the listing's current category. The image grid is rebuilt from the local
 * store each time. Grid taps open a picker activity that answers through onNewIntent, which
 * uploads added or replacement images, and close buttons delete images on the server. On delete,
 * add and replace, the local store and infoDatas.get(0).getProjects_img() are changed at the same
 * index, so grid positions line up with server image ids. The header and map position come back
 * through onActivityResult, and the next button checks the form before handing every value to the
 * preview screen.
 */
package com.solnelor.activity.square;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solnelor.activity.peripheral_services.EventsActivity;
import com.solnelor.base.BaseActivity;
import com.solnelor.bean.DeleteImgBean;
import com.solnelor.bean.GoodsAddUpdateImgBean;
import com.solnelor.bean.GoodsFenLeiBean;
import com.solnelor.bean.WaiMaiInfoBean;
import com.solnelor.utils.LogToast;
import com.solnelor.utils.ManagerActivityUtils;
import com.solnelor.utils.Utils;
import com.solnelor.utils.adapter.CommonAdapter;
import com.solnelor.utils.adapter.ViewHolder;
import com.solnelor.utils.dataxiangguan.ImageRelatedDbImp;
import com.solnelor.utils.headportrait.localimage.BitmapUtils;
import com.solnelor.utils.http.IUpdateUI;
import com.solnelor.utils.http.NetUtils;
import com.solnelor.utils.http.downlodeimage.ImageLoad;
import com.solnelor.utils.http.operation.EFaceTypeFENG;
import com.solnelor.utils.http.operation.GetDataAsyncFENG;
import com.solnelor.utils.http.operation.RequestBaseMapFENG;
import com.solnelor.utils.time.TimeDateUtils;
import com.solnelor.utils.userinfo.UserInfoUtils;
import com.example.logic.ImgUpdateFileListActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.wangjie.wheelview.WheelView;
import com.bramerel.utils.PublicFinal;
import com.quavofen.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_creategoods)
public class MyUpdateGoodsActivity extends BaseActivity {
	@ViewInject(R.id.fml_title_text)
	private TextView mTitle;
	@ViewInject(R.id.creategoods_header)
	private ImageView mGoodsHeader;
	@ViewInject(R.id.creategoods_name)
	private EditText mGoodsName;
	@ViewInject(R.id.creategoods_name_number)
	private TextView mGoodsNameNumber;
	@ViewInject(R.id.creategoods_start)
	private TextView mGoodsStartTime;
	@ViewInject(R.id.creategoods_allday)
	private CheckBox mGoodsCheckBox;
	@ViewInject(R.id.creategoods_end)
	private TextView mGoodsEndTime;
	@ViewInject(R.id.creategoods_fabu_one)
	private TextView mGoodsFenLeiOne;
	@ViewInject(R.id.creategoods_fabu_two)
	private TextView mGoodsFenLeiTwo;
	@ViewInject(R.id.creategoods_jianjie)
	private EditText mGoodsJianJie;
	@ViewInject(R.id.creategoods_info_gridview)
	private GridView mGoodsGridView;
	@ViewInject(R.id.creategoods_imageinfo_number)
	private TextView mGoodsImageNumber;
	@ViewInject(R.id.createimageimage)
	private ImageView mGoodsImageView;
	@ViewInject(R.id.creategoods_mobile)
	private EditText mGoodsMobile;
	@ViewInject(R.id.creategoods_people)
	private EditText mGoodsPeople;
	@ViewInject(R.id.creategoods_lianxi_dress)
	private EditText mGoodsDress;
	@ViewInject(R.id.creategoods_weizhi)
	private TextView mGoodsMapDress;
	/**
	 * Hour labels for the start and end pickers, filled by setTime. Both lists hold the same 24
	 * entries.
	 */
	private List<String> mStartTimeList;
	private List<String> mStopTimeList;
	private Context mContext;
	/**
	 * 1 while the all-day box is checked, 0 otherwise. oonClick reads it to skip the time pickers.
	 */
	private int allDayFlag = 0;
	private CommonAdapter<GoodsFenLeiBean.GoodsFenLeiDataOne> mCommonAdapter = null;
	private CommonAdapter<GoodsFenLeiBean.GoodsFenLeiDataOne.GoodsFenLeiDataTwo> mCommonAdapters = null;
	private CommonAdapter<Bitmap> mGridViewAdapter = null;
	/**
	 * Server image rows of the listing. Once the listing loads, this is the same list object
	 * returned by getProjects_img().
	 */
	private List<WaiMaiInfoBean.WaiMaiInfoData.WaiMaiInfoImgData> mListGridView = new ArrayList<WaiMaiInfoBean.WaiMaiInfoData.WaiMaiInfoImgData>();
	/**
	 * Listing data from the server. Only element 0 is read, so a successful reply must hold at
	 * least one entry.
	 */
	private List<WaiMaiInfoBean.WaiMaiInfoData> infoDatas = null;
	/**
	 * Bitmaps shown in the grid: the stored images, plus the add-cell placeholder as the last item
	 * while the grid is not full.
	 */
	private List<Bitmap> mImageBitmapList = new ArrayList<Bitmap>();
	/**
	 * Listing id from the starting intent. It is sent with the info request, with every image
	 * upload and to the preview screen.
	 */
	private String id = null;
	/**
	 * One intent to the picker activity, reused for every grid tap. Its "aa" and "bb" extras are
	 * overwritten before each start.
	 */
	private Intent mIntent = null;
	private Bitmap addImageBitmap = null;
	private ImageRelatedDbImp imageStore = null;
	/**
	 * Image URLs of the loaded listing, saved to the local store in one call.
	 */
	private ArrayList<String> imageUrls = new ArrayList<String>();
	private String addAndupdate = null;
	/**
	 * Paths of the images picked in the last onNewIntent. The upload callback reads this field
	 * rather than its own parameter.
	 */
	private ArrayList<String> addAndupdateImgList = new ArrayList<String>();
	/**
	 * Server id and grid index of the image last tapped for replacement, both kept as strings.
	 * onNewIntent passes them on when the picker returns.
	 */
	private String updateId = null,dataId = null;
	private String picturePath = null;
	/**
	 * Header bitmap that is passed to the preview screen as the "header" extra.
	 */
	private Bitmap bitmap = null;
	/**
	 * Category tree from the last successful category request. It stays null until that request
	 * succeeds.
	 */
	private GoodsFenLeiBean addFenLeiDataBean = null;
	private Double lat = 0.00d;
	private Double lng = 0.00d;
	/**
	 * Index of the chosen top-level category. showDialogTwo reads its subcategories from this
	 * index.
	 */
	private int fenLeiOneIndex = 0;
	private List<GoodsFenLeiBean.GoodsFenLeiDataOne.GoodsFenLeiDataTwo> mFneleiDataTwo = new ArrayList<GoodsFenLeiBean.GoodsFenLeiDataOne.GoodsFenLeiDataTwo>();
	private List<GoodsFenLeiBean.GoodsFenLeiDataOne> mFneleiDataOne = new ArrayList<GoodsFenLeiBean.GoodsFenLeiDataOne>();
	/**
	 * Category id sent to the preview. It starts from the listing and is replaced by whichever
	 * category the user picks last.
	 */
	private int Cate_id = 0;
	/**
	 * The dialog last opened by showDialogOne or showDialogTwo. dismissDialog closes only this
	 * one.
	 */
	private Dialog mDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// exit() on the shared activity manager runs before this activity registers itself with
		// it.
		ManagerActivityUtils.getInstance().exit();
		ManagerActivityUtils.getInstance().addActivity(this);
		log ("来了");
		imageStore = new ImageRelatedDbImp();
		// The store is emptied before initHttp saves this listing's URLs, so the grid and image
		// count start from this listing alone.
		imageStore.deleteAll(mContext);
		initView();
		// The hour lists are built here, before any picker can open.
		setTime();
		initHttp();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the analytics onPause call in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		addAndupdateImgList = new ArrayList<String>();
		// The returning intent must carry extras. "image" holds "add" for new pictures, and any
		// other value means a replacement.
		addAndupdate = intent.getExtras().getString("image");
		addAndupdateImgList = intent.getStringArrayListExtra("files");
		if(addAndupdate.equals("add")){
			log ("添加图片");
			addAndUpdateImg(addAndupdateImgList,"","");
		}else{
			log ("修改图片");
			addAndUpdateImg(addAndupdateImgList,updateId,dataId);
		}
	}
	
	/**
	 * Fetches the category tree and shows the names that match the listing's cate_id. It is called
	 * only after infoDatas is set, because the matching reads infoDatas.get(0).
	 */
	private void initHttpData(){
		GetDataAsyncFENG gs = new GetDataAsyncFENG(this, new IUpdateUI() {
			@Override
			public void updata(Object allData) {
				if (allData == null) {
					LogToast.toast(mContext, "网络延迟");
				} else if (!(allData instanceof GoodsFenLeiBean)) {
					LogToast.toast(mContext, "获取数据失败.");
				}else{
					addFenLeiDataBean = (GoodsFenLeiBean) allData;					
					if (addFenLeiDataBean != null && addFenLeiDataBean.getSuccess()) {
						mFneleiDataOne = addFenLeiDataBean.getData();
						LogToast.log("分类"+mFneleiDataOne +"  infoDatas.get(0).getCate_id()");
						// A top-level entry without subcategories is compared by its own id, and
						// the loop stops at the first match. An entry with subcategories compares
						// each child and sets both labels without stopping, so a later match
						// overwrites an earlier one.
						for(int j=0;j<mFneleiDataOne.size();j++){
							if(mFneleiDataOne.get(j).getCategory() == null || mFneleiDataOne.get(j).getCategory().equals("")){
								if(mFneleiDataOne.get(j).getId() == infoDatas.get(0).getCate_id()){
									mGoodsFenLeiOne.setText(mFneleiDataOne.get(j).getName());
									mGoodsFenLeiTwo.setText("");
									break;
								}
							}else{
								for(int i=0;i<mFneleiDataOne.get(j).getCategory().size();i++){
									if(mFneleiDataOne.get(j).getCategory().get(i).getId() == infoDatas.get(0).getCate_id()){
										mGoodsFenLeiTwo.setText(mFneleiDataOne.get(j).getCategory().get(i).getName());
										mGoodsFenLeiOne.setText(mFneleiDataOne.get(j).getName());
									}
								}
							}
						}
					} else {
						LogToast.toast(mContext,"获取数据失败");
					}
				}
			}
		}, false, RequestBaseMapFENG.getGoodsFenLei());
		gs.doThread(EFaceTypeFENG.URL_GET_GOODSFENLEI);
	}
	
	/**
	 * Rebuilds the grid from the local store after a delete, add or replace succeeds.
	 */
	private void addImage(){
		mImageBitmapList = new ArrayList<Bitmap>();
		mImageBitmapList = imageStore.getAllBean(mContext);
		// The grid holds at most 8 images. Below that, the placeholder bitmap addImageBitmap is appended as
		// the add cell, e.g. 5 stored images give 6 cells with the add cell at position 5. At 8 no
		// add cell is shown.
		if(mImageBitmapList.size() != 8){
			mImageBitmapList.add(addImageBitmap);
		}
		setCommonAdapter();
	}
	
	/**
	 * Builds the labels "00:00" to "23:00". Hours below 10 get a leading zero, e.g. i = 7 gives
	 * "07:00" and i = 15 gives "15:00". The all-day "24:00" is not among them.
	 */
	private void setTime() {
		mStartTimeList = new ArrayList<String>();
		mStopTimeList = new ArrayList<String>();
		for (int i = 0; i < 24; i++) {
			if (i < 10) {
				mStartTimeList.add("0" + i + ":00");
				mStopTimeList.add("0" + i + ":00");
			} else {
				mStartTimeList.add(i + ":00");
				mStopTimeList.add(i + ":00");
			}
		}
	}

	// 设置xml中的控件
	private void initView() {
		mTitle.setText("修改店铺");
		// Listing id read from the starting intent. initHttp sends it when fetching the listing.
		id = getIntent().getStringExtra("id");
		mIntent = new Intent(this, ImgUpdateFileListActivity.class);
		// The placeholder is copied from the layout's image view, so that view's drawable must be
		// a BitmapDrawable or this cast throws.
		addImageBitmap = ((BitmapDrawable) mGoodsImageView.getDrawable()).getBitmap();
		mGoodsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {				
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					// allDayFlag = 1 means open all day. The start and end pickers are skipped while it is
					// set, and the fixed "00:00" and "24:00" are kept.
					allDayFlag = 1;
					mGoodsStartTime.setText("00:00");
					mGoodsEndTime.setText("24:00");
				}else{
					// Unchecking only clears the flag. The labels keep "00:00" and "24:00" until a
					// picker changes them.
					allDayFlag = 0;
				}
			}
		});
		mGoodsName.addTextChangedListener(new textWatcher());
	}

	/**
	 * Loads the listing when a network is connected. Otherwise only a toast is shown and the form
	 * stays empty.
	 */
	private void initHttp() {
		if (!NetUtils.isConnected(this)) {
			toast("网络未连接...");
		} else {
			GetDataAsyncFENG gs = new GetDataAsyncFENG(this, new IUpdateUI() {
				@Override
				public void updata(Object allData) {
					if (allData == null) {
						toast("网络不给力");
					} else {
						if (!(allData instanceof WaiMaiInfoBean)) {
							toast("获取数据格式不对");
							return;
						}
						WaiMaiInfoBean mWaiMaiInfoBean = (WaiMaiInfoBean) allData;
						if (mWaiMaiInfoBean != null&& mWaiMaiInfoBean.getSuccess()) {
							infoDatas = mWaiMaiInfoBean.getData();
							// The listing's category id is kept so it can be sent to the preview
							// if the user picks no other category.
							Cate_id = infoDatas.get(0).getCate_id();
							mListGridView = infoDatas.get(0).getProjects_img();
							// Each server image contributes its URL in server order, so local
							// index i matches getProjects_img() index i.
							for(int i=0;i<mListGridView.size();i++){
								imageUrls.add(mListGridView.get(i).getUrl());
							}
							// The URLs are saved before initTextView runs, because initTextView
							// builds the grid from the store.
							imageStore.saveStringList(mContext,imageUrls);
							log("图片长度"+imageStore.getMaxImageLength(mContext));
							// The category lookup reads infoDatas, so it can start only after
							// infoDatas is assigned.
							initHttpData();
							initTextView();
						} else {
							toast("获取数据失败");
						}
					}
				}
			}, false, RequestBaseMapFENG.getWaiMaiInfo(UserInfoUtils.getUser(mContext), id));
			gs.doThread(EFaceTypeFENG.URL_GET_WAIMAIINFO);
		}
	}

	// 设置textview的信息
	protected void initTextView() {
		// 商品名字数
		mGoodsNameNumber.setText(infoDatas.get(0).getTitle().length() + "");
			// bitmap is the header handed to the preview, loaded off the main thread. It stays
			// null until the load completes, or if it fails, and the next step is then refused
			// until a new header is cropped.
			ImageLoader.getInstance().loadImage("http://shop-images.example/"+infoDatas.get(0).getImg(), new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					bitmap = loadedImage;
				}
			});
			// 加载图片
			ImageLoad.loadImage(mGoodsHeader, infoDatas.get(0).getImg(), mContext);
		// 商品名
		mGoodsName.setText(infoDatas.get(0).getTitle());
		// 开始时间
		String startime = infoDatas.get(0).getBegin()+"";
		// Single-digit hours get a leading zero, e.g. begin 9 gives "09:00" and begin 18 gives
		// "18:00".
		if(startime.length() < 2){
			mGoodsStartTime.setText("0" + infoDatas.get(0).getBegin() + ":00");
		}else{
			mGoodsStartTime.setText(infoDatas.get(0).getBegin() + ":00");
		}
		// 结束时间
		String endTime = infoDatas.get(0).getEnd()+"";
		// The end hour is padded the same way, e.g. 6 gives "06:00".
		if(endTime.length() < 2){
			mGoodsEndTime.setText("0" + infoDatas.get(0).getEnd() + ":00");
		}else{
			mGoodsEndTime.setText(infoDatas.get(0).getEnd() + ":00");
		}
		// 简介
		mGoodsJianJie.setText(infoDatas.get(0).getContent());
		// 手机号
		mGoodsMobile.setText(infoDatas.get(0).getPhone());
		// 联系人
		mGoodsPeople.setText(infoDatas.get(0).getName());
		// 联系地址
		mGoodsDress.setText(infoDatas.get(0).getAddress());
		// 地图位置
		mGoodsMapDress.setText(infoDatas.get(0).getLat() + "," + infoDatas.get(0).getLng());
		// 设置GridView
		mImageBitmapList = new ArrayList<Bitmap>();
		mImageBitmapList = imageStore.getAllBean(mContext);
		if(mImageBitmapList.size() != 8){
			mImageBitmapList.add(addImageBitmap);
		}
		setCommonAdapter();
	}

	// 设置GridView的适配器
	private void setCommonAdapter() {
		// Every grid cell gets a close listener. The last cell shows the add icon only while the
		// stored count is below PublicFinal.NUM; otherwise it shows its bitmap like the others.
		mGridViewAdapter = new CommonAdapter<Bitmap>(this, mImageBitmapList,
				R.layout.adapter_img) {
			@Override
			public void convert(final ViewHolder helper, Bitmap item) {
				LogToast.log("helper.getPosition()"+helper.getPosition() + "  mImageBitmapList.size()"+(mImageBitmapList.size()-1));
				if(helper.getPosition() == mImageBitmapList.size()-1 && imageStore.getMaxImageLength(mContext) < PublicFinal.NUM){
						helper.setImageResource(R.id.adapter_xml,R.drawable.addimage);
				}else{
					((ImageView)helper.getConvertView().findViewById(R.id.adapter_close)).setVisibility(View.VISIBLE);
					helper.setImageBitmap(R.id.adapter_xml,item);
				}
				helper.getConvertView().findViewById(R.id.adapter_close).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The cell position doubles as the index into the server image
								// list, so the server id sent matches only while both lists share
								// one order.
								deleteImg(infoDatas.get(0).getProjects_img().get(helper.getPosition()).getId(),helper.getPosition());
							}
						});
			}
		};
		mGoodsGridView.setAdapter(mGridViewAdapter);
		// The count label shows how many images are stored; the add placeholder is not counted.
		mGoodsImageNumber.setText(imageStore.getMaxImageLength(mContext)+"");
		mGoodsGridView.setOnItemClickListener(new updateAndAddGridViewImage());
	}

	class updateAndAddGridViewImage implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long ids) {
			// The last position is the add cell while fewer than 8 are stored. "aa" carries how many more pictures may be
			// picked, e.g. 3 stored give "5". Tapping an existing image asks for exactly one
			// replacement and records its position and server id for onNewIntent.
			if(position == mImageBitmapList.size()-1 && imageStore.getMaxImageLength(mContext) < PublicFinal.NUM){
				LogToast.log("点击加号，添加图片");
				mIntent.putExtra("aa", (PublicFinal.NUM-imageStore.getMaxImageLength(mContext))+"");
				// In the add branch "bb" is the literal "bb", and in the replace branch it is the
				// tapped position, so the picker can tell the two modes apart by this extra.
				mIntent.putExtra("bb","bb");
				LogToast.log("还能选几张图片"+(PublicFinal.NUM-imageStore.getMaxImageLength(mContext)));
				startActivity(mIntent);
			}else{
				// Recorded before the picker starts, because onNewIntent reads them when it
				// returns.
				dataId = position+"";
				updateId = infoDatas.get(0).getProjects_img().get(position).getId()+"";
				LogToast.log("点击图片，修改图片");
				mIntent.putExtra("aa", "1");
				mIntent.putExtra("bb", position+"");
				startActivity(mIntent);
			}
		}
	}
	
	/**
	 * id is the server image id and dataId is the grid index. The local entry and the server row
	 * are removed only after the server reports success.
	 */
	private void deleteImg(int id,final int dataId){
		GetDataAsyncFENG gs = new GetDataAsyncFENG(this, new IUpdateUI() {					
			@Override
			public void updata(Object allData) {
				if (allData == null) {
					toast("网络不给力");
				} else {
					if (!(allData instanceof DeleteImgBean)) {
						toast("获取数据格式不对");
						return;
					}
					DeleteImgBean mDeleteBean = (DeleteImgBean) allData;
					if (mDeleteBean != null && mDeleteBean.getSuccess()) {
						toast(mDeleteBean.getMsg());
						// After the server confirms, the entry at the same grid index is removed
						// from the local store and from the server image list, and the grid rebuilt.
						imageStore.deleteImageUrl(mContext, dataId);
						// dataId is an int, so List.remove(int) removes by index rather than by
						// value.
						infoDatas.get(0).getProjects_img().remove(dataId);
						addImage();
					} else {
						// On failure the local store and the grid are left as they were.
						toast(mDeleteBean.getMsg());
					}
				}
			}
		},false,RequestBaseMapFENG.deleteGoodsImg(id+""));
		gs.doThread(EFaceTypeFENG.URL_GET_DELETEGOODSIMG);
	}
	
	/**
	 * imglist must hold at least one path, because get(0) is read first. Each path is decoded at
	 * 200 by 200, encoded by sendPhoto, and joined with commas, e.g. three paths give "p1,p2,p3".
	 */
	private void addAndUpdateImg(List<String> imglist,final String Imgid,final String dataid){
		String images = BitmapUtils.sendPhoto(BitmapUtils.convertToBitmap(imglist.get(0), 200, 200));
		for(int i=1;i<imglist.size();i++){
			String separator = ",";
			images = images + separator +BitmapUtils.sendPhoto(BitmapUtils.convertToBitmap(imglist.get(i), 200, 200));
		}
		GetDataAsyncFENG gs = new GetDataAsyncFENG(this, new IUpdateUI() {					
			@Override
			public void updata(Object allData) {
				if (allData == null) {
					toast("网络不给力");
				} else {
					if (!(allData instanceof GoodsAddUpdateImgBean)) {
						toast("获取数据格式不对");
						return;
					}
					GoodsAddUpdateImgBean mAddUpdateImgBean = (GoodsAddUpdateImgBean) allData;
					if (mAddUpdateImgBean != null && mAddUpdateImgBean.getSuccess()) {
						// An empty Imgid marks an add: every picked path is appended to the local
						// store, and the server's new rows to the server image list. Otherwise only
						// the first path overwrites the entry at index dataid in both.
						if(Imgid.equals("")){
							toast("添加图片成功");
							imageStore.saveStringList(mContext, addAndupdateImgList);
							infoDatas.get(0).getProjects_img().addAll(mAddUpdateImgBean.getData());
						}else{
							toast("修改图片成功");
							// dataid is the grid position string recorded at tap time, parsed back
							// to an index for both lists.
							imageStore.saveImageUrl(mContext, Integer.parseInt(dataid), addAndupdateImgList.get(0));
							infoDatas.get(0).getProjects_img().set(Integer.parseInt(dataid), mAddUpdateImgBean.getData().get(0));
						}
						addImage();
					} else {
						toast(mAddUpdateImgBean.getMsg());
					}
				}
			}
		},false,RequestBaseMapFENG.addUpdateGoodsImg(Imgid, images, id));
		gs.doThread(EFaceTypeFENG.URL_GET_ADDUPDATEGOODSIMG);
	}

	@OnClick({ R.id.fml_title_back_btn, R.id.creategoods_header,
			R.id.creategoods_start, R.id.creategoods_end, R.id.creategoods_next,
			R.id.creategoods_fabu_one,
			R.id.creategoods_fabu_two,R.id.creategoods_weizhi})
	private void oonClick(View v) {
		switch (v.getId()) {
		case R.id.fml_title_back_btn:
			finish();
			break;
		case R.id.creategoods_header:
			Intent picture = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(picture, 777);
			break;
		case R.id.creategoods_weizhi:// 店铺地址
			Intent mapIntent = new Intent(mContext, EventsActivity.class);
			startActivityForResult(mapIntent, 111);
			break;
		case R.id.creategoods_start:
			// In all-day mode the fixed times are kept, so the pickers do not open.
			if(allDayFlag != 1){
				showDialog(mStartTimeList, 1);
			}
			break;
		case R.id.creategoods_end:
			if(allDayFlag != 1){
				showDialog(mStopTimeList, 2);
			}
			break;
		case R.id.creategoods_fabu_one:
			showDialogOne();
			break;
		case R.id.creategoods_fabu_two:
			showDialogTwo();
			break;
		// Fields are checked in order, and the first missing one shows a toast and stops the
		// handler. The preview opens only when every check passes.
		case R.id.creategoods_next:
			String sName = mGoodsName.getText().toString().trim();
			String sJianJie = mGoodsJianJie.getText().toString().trim();
			String sMobile = mGoodsMobile.getText().toString().trim();
			String sPeople = mGoodsPeople.getText().toString().trim();
			String sDress = mGoodsDress.getText().toString().trim();
			String sDiTuDress = mGoodsMapDress.getText().toString().trim();
			if (TextUtils.isEmpty(sName)) {
				LogToast.toast(mContext,"请输入店铺名");
				break;
			}
			// bitmap comes from the remote header load or from a crop, so it is null until one of
			// them succeeds.
			if (bitmap == null) {
				LogToast.toast(mContext,"请上传店铺头像");
				break;
			}
			if (TextUtils.isEmpty(sJianJie)) {
				LogToast.toast(mContext,"请输入简介");
				break;
			}
			// At least one detail image must be in the local store.
			if (imageStore.getMaxImageLength(mContext)<1) {
				LogToast.toast(mContext, "请上传图文详情图片");
				break;
			}
			if (TextUtils.isEmpty(sMobile)) {
				LogToast.toast(mContext,"请输入联系电话");
				break;
			}
			if (TextUtils.isEmpty(sPeople)) {
				LogToast.toast(mContext,"请输入联系人");
				break;
			}
			if (TextUtils.isEmpty(sDress)) {
				LogToast.toast(mContext,"请输入联系地址");
				break;
			}
			if (TextUtils.isEmpty(sDiTuDress)) {
				LogToast.toast(mContext,"请选择地图位置");
				break;
			}
			Intent intent = new Intent(mContext, GoodsPreviewActivity.class);
			// "panduan" = "update" tells the preview screen it is editing an existing listing, and
			// "goodsid" carries the listing id.
			intent.putExtra("panduan", "update");
			intent.putExtra("id", Cate_id+"");
			intent.putExtra("goodsid", id);
			intent.putExtra("name", sName);
			// The header bitmap travels inside the intent as a Parcelable extra.
			intent.putExtra("header", bitmap);
			intent.putExtra("jianjie", sJianJie);
			intent.putExtra("mobile", sMobile);
			intent.putExtra("people", sPeople);
			intent.putExtra("dress", sDress);
			intent.putExtra("mapdress", sDiTuDress);
			intent.putExtra("starttime", mGoodsStartTime.getText().toString().trim());
			intent.putExtra("endtime", mGoodsEndTime.getText().toString().trim());
			startActivity(intent);
		default:
			break;
		}

	}
	
	// 一级分类
	private void showDialogOne() {
		// The list shows mFneleiDataOne, which holds data only after the category request
		// succeeds.
		mDialog = new Dialog(mContext);
		final View rootView = LayoutInflater.from(mContext).inflate(R.layout.dailog_goods_fenlei, null);
		ListView mListView = (ListView) rootView.findViewById(R.id.dialog_goods_lsitview);
		mCommonAdapter = new CommonAdapter<GoodsFenLeiBean.GoodsFenLeiDataOne>(this, mFneleiDataOne,R.layout.item_shopfenlei_textview) {
					@Override
					public void convert(ViewHolder helper,GoodsFenLeiBean.GoodsFenLeiDataOne item) {
						helper.setText(R.id.textviewtextview,item.getName());
					}
				};
		mListView.setAdapter(mCommonAdapter);
		// Window features must be requested before the dialog's content is set, so this call comes
		// before show() and setContentView.
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.show();
		// Sizing runs after show(), once the dialog's window exists.
		dialogOperation(mDialog);
		mDialog.setContentView(rootView);
		mDialog.setCancelable(true);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// fenLeiOneIndex keeps the chosen top-level index for showDialogTwo. Cate_id first takes the
				// top-level id and is replaced if a subcategory is then picked.
				fenLeiOneIndex = position;
				mGoodsFenLeiOne.setText(mFneleiDataOne.get(position).getName());
				dismissDialog();
				mFneleiDataTwo = new ArrayList<GoodsFenLeiBean.GoodsFenLeiDataOne.GoodsFenLeiDataTwo>();
				// A chosen top-level entry with subcategories opens the second dialog at once. One
				// without subcategories clears the second label and keeps the top-level id as
				// Cate_id.
				mFneleiDataTwo = addFenLeiDataBean.getData().get(fenLeiOneIndex).getCategory();
				Cate_id = addFenLeiDataBean.getData().get(position).getId();
				if(mFneleiDataTwo == null){
					mGoodsFenLeiTwo.setText(" ");
				}else{
					showDialogTwo();
				}
			}
		});
	}
	
	// 二级分类
	private void showDialogTwo() {
		// Subcategories come from the top-level index fenLeiOneIndex, which starts at 0 until a top-level item
		// is chosen.
		mFneleiDataTwo = new ArrayList<GoodsFenLeiBean.GoodsFenLeiDataOne.GoodsFenLeiDataTwo>();
		// This reads the tree's entry at fenLeiOneIndex, so the second dialog lists the
		// subcategories of the last top-level choice.
		mFneleiDataTwo = addFenLeiDataBean.getData().get(fenLeiOneIndex).getCategory();
		if(mFneleiDataTwo == null){
			LogToast.toast(mContext, "没有二级分类");
		}else{
			mDialog = new Dialog(mContext);
			final View rootView = LayoutInflater.from(mContext).inflate(R.layout.dailog_goods_fenlei, null);
			TextView dialogTitle = (TextView) rootView.findViewById(R.id.dialog_goods_name);
			dialogTitle.setText("商品分类");
			ListView mListView = (ListView) rootView.findViewById(R.id.dialog_goods_lsitview);
			mCommonAdapters = new CommonAdapter<GoodsFenLeiBean.GoodsFenLeiDataOne.GoodsFenLeiDataTwo>(this, mFneleiDataTwo,R.layout.item_shopfenlei_textview) {
				@Override
				public void convert(ViewHolder helper,GoodsFenLeiBean.GoodsFenLeiDataOne.GoodsFenLeiDataTwo item) {
					helper.setText(R.id.textviewtextview,item.getName());
				}
			};
			mListView.setAdapter(mCommonAdapters);
			mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mDialog.show();
			dialogOperation(mDialog);
			mDialog.setContentView(rootView);
			// The dialog cannot be cancelled by back or an outside touch, so it closes only when a
			// subcategory is chosen.
			mDialog.setCancelable(false);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					mGoodsFenLeiTwo.setText(mFneleiDataTwo.get(position).getName());
					Cate_id = mFneleiDataTwo.get(position).getId();
					dismissDialog();
				}
			});
		}
	}
	
	/**
	 * Sizes the dialog to 80% of the screen width and 70% of its height. The division comes first,
	 * so remainders are dropped, e.g. a width of 1085 gives 108 * 8 = 864.
	 */
	private void dialogOperation(Dialog dialog){
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		WindowManager wm = this.getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = width/10*8;
		params.height = height/10*7;
		dialog.getWindow().setAttributes(params);
	}

	/**
	 * Closes only the category dialog held in mDialog. The time dialogs close themselves.
	 */
	public void dismissDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Uri uri;
		switch (requestCode) {
		// A map result without data leaves the text unchanged. Missing "lat" or "lng" extras
		// default to 0.0.
		case 111:
			if (data == null) {
				break;
			}
			lat = data.getDoubleExtra("lat", 0.00d);
			lng = data.getDoubleExtra("lng", 0.00d);
			mGoodsMapDress.setText(lat + "," + lng);
			break;
		case 777:// 上传头像
			// Without data, the image is read from external storage under the name saved as
			// "tempName" in the "temp" preferences.
			if (data != null) {
				uri = data.getData();
				System.out.println("Data");
			} else {
				System.out.println("File");
				String fileName = getSharedPreferences("temp",Context.MODE_PRIVATE).getString("tempName", "");
				uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(),fileName));
			}
			// The chosen image is cropped to 90 by 90, and the crop's result comes back with
			// request code 999.
			Utils.cropImage(uri, 90, 90, 999, this);
			break;
		case 999:// 上传头像
			Log.e("TAG", "CROP_PICTURE");
			if (resultCode == RESULT_OK) {
				Bitmap photo = null;
				// The bitmap is decoded from the crop's file path first, and the "data" extra is
				// used only when that gives nothing.
				Uri photoUri = data.getData();
				if (photoUri != null) {
					photo = BitmapFactory.decodeFile(photoUri.getPath());
				}
				if (photo == null) {
					Bundle extra = data.getExtras();
					if (extra != null) {
						photo = (Bitmap) extra.get("data");
						ByteArrayOutputStream stream = new ByteArrayOutputStream();
						photo.compress(Bitmap.CompressFormat.JPEG, 100, stream);
					}
				}
				// If neither source gives a bitmap, bitmap becomes null, the header is cleared and
				// the next button asks for a header again.
				bitmap = photo;
				mGoodsHeader.setImageBitmap(bitmap);
			}
			break;
		}
	}

	/**
	 * timeType 1 sets the start label and any other value sets the end label. The chosen item's
	 * text is copied into that label only on confirm.
	 */
	private void showDialog(List<String> items, final int timeType) {
		final Dialog dialog = new Dialog(this);
		View view = LayoutInflater.from(this).inflate(R.layout.number_pickerone_dialog, null);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		TextView stoptime = (TextView)view.findViewById(R.id.dialog_text_gewei);
		if(timeType == 1){
			stoptime.setText("开始时间");
		}else{
			stoptime.setText("结束时间");
		}
		TextView btnSure = (TextView)view.findViewById(R.id.sure_textview);
		TextView cancelView = (TextView)view.findViewById(R.id.cancel_textview);
		final WheelView wheelView = (WheelView) view.findViewById(R.id.wheelview_gewei);
		wheelView.setOffset(1);
		wheelView.setItems(items);
		btnSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if(timeType == 1){
					mGoodsStartTime.setText(wheelView.getSeletedItem());
				}else{
					mGoodsEndTime.setText(wheelView.getSeletedItem());
				}
			}
		});
		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		// With outside touches disabled, the dialog closes only through its confirm or cancel
		// button.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		// Sizing runs after show(), once the dialog's window exists.
		TimeDateUtils.dialogOperation(dialog, this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Paired with the analytics onResume call in onResume.
		MobclickAgent.onPause(this);
	}
	
	class textWatcher implements TextWatcher{
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {}
		@Override
		public void afterTextChanged(Editable s) {
			// Counts characters after trimming, e.g. "  Cafe " gives 4. Setting the title in
			// initTextView also fires this, so the count shown there is replaced by the trimmed
			// length.
			String name = mGoodsName.getText().toString().trim();
			mGoodsNameNumber.setText(name.length()+"");
		}
	}
}
