/*
 * Builds the form for creating a listing: name, intro, a cover image picked from the gallery, a
 * grid of detail images, contact fields, a map position, opening hours and a category. Detail
 * images live in the IImageRelated store, which is cleared on create and on exit.
 * ImgAddFileListActivity writes to that store, and when a new intent reaches this activity,
 * addImage rebuilds the grid from it. Categories come from one async request, sent only when the
 * "index" extra is "abc"; any other value is shown as the category text. The next button checks
 * the fields and passes them to GoodsPreviewActivity.
 */
package com.solnelor.activity.square;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solnelor.activity.peripheral_services.EventsActivity;
import com.solnelor.base.BaseActivity;
import com.solnelor.bean.GoodsAddFenLeiDataBean;
import com.solnelor.utils.LogToast;
import com.solnelor.utils.adapter.CommonAdapter;
import com.solnelor.utils.adapter.ViewHolder;
import com.solnelor.utils.dataxiangguan.IImageRelated;
import com.solnelor.utils.dataxiangguan.ImageRelatedDbImp;
import com.solnelor.utils.headportrait.localimage.BitmapUtils;
import com.solnelor.utils.http.IUpdateUI;
import com.solnelor.utils.http.operation.EFaceTypeFENG;
import com.solnelor.utils.http.operation.GetDataAsyncFENG;
import com.solnelor.utils.http.operation.RequestBaseMapFENG;
import com.solnelor.utils.time.TimeDateUtils;
import com.example.logic.ImgAddFileListActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.wangjie.wheelview.WheelView;
import com.bramerel.utils.PublicFinal;
import com.quavofen.R;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_bianjigoods)
public class MyBianJiGoodsActivity extends BaseActivity {
	@ViewInject(R.id.fml_title_text)
	private TextView mTitle ;
	
	@ViewInject(R.id.bianjigoods_fabu_wenzi)
	private TextView mCanTingFenLie;		//二级分类
	
	@ViewInject(R.id.bianjigoods_fabu_one)
	private Button mFenLeiOne ;
	
	@ViewInject(R.id.bianjigoods_fabu_two)
	private Button mFenLeiTwo ;
	
	@ViewInject(R.id.bianjigoods_header)
	private ImageView mHeader ;
	
	@ViewInject(R.id.bianjigoods_name)
	private EditText mGoodsName ;
	
	@ViewInject(R.id.bianjigoods_name_number)
	private TextView mGoodsNameNumber ;
	
	@ViewInject(R.id.bianjigoods_jianjie)
	private EditText mJianJie ;
	
	@ViewInject(R.id.bianjigoods_info_gridview)
	private GridView mGridViewInfo ;
	
	@ViewInject(R.id.bianjigoods_imageinfo_number)  //已选图片数量
	private TextView mImageInfoNumber ;
	
	@ViewInject(R.id.bianjiimageimage)  //加号图片来源
	private ImageView mImageView ;
	
	@ViewInject(R.id.bianjigoods_mobile) //联系电话
	private EditText mMobile ;
	
	@ViewInject(R.id.bianjigoods_people)  //联系人
	private EditText  mPeople;
	
	@ViewInject(R.id.bianjigoods_lianxi_dress)  //联系人地址
	private EditText  mLianXiDress;
	
	@ViewInject(R.id.bianjigoods_weizhi)  //地图选择地址
	private TextView  mDiTuDress ;
	
	@ViewInject(R.id.bianjigoods_start)
	private TextView  mStart ;
	
	@ViewInject(R.id.bianjigoods_end)
	private TextView  mEnd ;
	
	@ViewInject(R.id.bianjigoods_allday)
	private CheckBox  mCheckBox ;
	
	private Context mContext ;
	
	/**
	 * Adapter for the first-level list, rebuilt each time showDialogOne opens.
	 */
	private CommonAdapter<GoodsAddFenLeiDataBean.GoodsAddFenLeiData> mCommonAdapter = null ;
	private CommonAdapter<GoodsAddFenLeiDataBean.GoodsAddFenLeiData.GoodsAddFenLeiDataCategory> mCommonAdapters = null ;
	
	/**
	 * The whole category response, kept so both dialogs can read a sub-list by fenLeiOneIndex; it
	 * stays null until a request succeeds.
	 */
	private GoodsAddFenLeiDataBean addFenLeiDataBean = null ;
	
	/**
	 * Position in mFneleiDataOne of the chosen first-level category; it starts at 0 to match the
	 * preselection made in initHttp.
	 */
	private int fenLeiOneIndex = 0 ;
	private List<GoodsAddFenLeiDataBean.GoodsAddFenLeiData> mFneleiDataOne = new ArrayList<GoodsAddFenLeiDataBean.GoodsAddFenLeiData>(); //一级数据
	
	private List<GoodsAddFenLeiDataBean.GoodsAddFenLeiData.GoodsAddFenLeiDataCategory> mFneleiDataTwo = new ArrayList<GoodsAddFenLeiDataBean.GoodsAddFenLeiData.GoodsAddFenLeiDataCategory>() ;
	
	
	/**
	 * Holds 1 while the all-day box is checked, and then the start and end pickers are not opened.
	 */
	private int allDayFlag = 0 ;  //默认不选择全天
	
	/**
	 * Value of the "index" extra; "abc" selects two-level category mode, and any other value is
	 * shown as the category text.
	 */
	private String index = null ;
	
	//gridview的值
	private List<Bitmap> mImageBitmapList = null ;
	/**
	 * Replaced by setGridView each time the image list changes.
	 */
	private CommonAdapter<Bitmap> mGridViewAdapter = null ;
	
	//数据库相关操作
	private IImageRelated imageStore = null  ;
	
	/**
	 * Bitmap of the plus icon taken from mImageView; it is appended as the last grid item and acts
	 * as the add cell.
	 */
	private Bitmap addImageBitmap = null ;
	
	/**
	 * Intent to ImgAddFileListActivity that is reused on every grid click; its "aa" and "bb"
	 * extras are overwritten each time.
	 */
	private  Intent mIntent = null ;
	
	/**
	 * Cover image scaled from the picked file; the next step requires it and sends it as the
	 * "header" extra.
	 */
	private Bitmap bitmap = null ;
	
	String picturePath = null;
	
	/**
	 * Map position returned by EventsActivity; both values stay 0 until a result arrives.
	 */
	private Double lat = 0D ;
	private Double lng = 0D ;
	
	/**
	 * Id of the chosen second-level category, or the first-level id when that category has no
	 * sub-list; it is sent as the "id" extra.
	 */
	private String cateId = null ;	//所选分类ID
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		mContext = this;
		MyActivityManager.getInstance().addActivity(this);
		// Clearing the store before initView keeps getMaxImageLength in step with the grid that
		// initView builds, which holds only the add cell.
		imageStore = new ImageRelatedDbImp() ;
		imageStore.deleteAll(mContext);
		initView();
		
		setTime();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		addImage();
			
	}

	private void addImage(){
		mImageBitmapList = new ArrayList<Bitmap>(); 
		// The list is replaced by the stored bitmaps, and the add cell is appended unless exactly
		// 8 came back: 3 stored gives 4 cells, while 8 stored gives 8 cells and no add cell.
		mImageBitmapList = imageStore.getAllBean(mContext) ;
		if(mImageBitmapList.size()!=8){
			mImageBitmapList.add(addImageBitmap) ;
		}
		setGridView();
	}
	
	private void initView() {
		LogToast.log("aaa0----------------------------------------------------------------");
		mTitle.setText("新建店铺");
		mIntent = new Intent(MyBianJiGoodsActivity.this, ImgAddFileListActivity.class) ;
		index = getIntent().getStringExtra("index") ;
		// The cast requires mImageView's drawable to be a BitmapDrawable; any other drawable
		// throws ClassCastException here.
		addImageBitmap = ((BitmapDrawable) mImageView.getDrawable()).getBitmap();
		// A transparent selector, so pressed grid cells get no highlight.
		mGridViewInfo.setSelector(new ColorDrawable(0));
		// In "abc" mode the categories are fetched, and the single label is swapped for the two
		// picker buttons.
		if("abc".equals(index)){
			//是二级分类
			//请求数据
			initHttp();
			mCanTingFenLie.setVisibility(View.GONE);
			mFenLeiOne.setVisibility(View.VISIBLE);
			mFenLeiTwo.setVisibility(View.VISIBLE);
		}else{
			mCanTingFenLie.setText(index);
		}
		
		// Checking the box fixes the hours at 00:00 to 23:59; unchecking keeps those texts but
		// lets the pickers open again.
		mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					allDayFlag = 1 ;
					mStart.setText("00:00");
					mEnd.setText("23:59");
				}else{
					allDayFlag = 0 ;
				}
			}
		});
		
		mGoodsName.addTextChangedListener(new textWatcher());
		
		// The first grid holds only the add cell, so setGridView shows a count of 0.
		mImageBitmapList = new ArrayList<Bitmap>();
		mImageBitmapList.add(addImageBitmap) ;
		setGridView();
		
	}
	
	
	private void setGridView() {
		mGridViewAdapter = new CommonAdapter<Bitmap>(MyBianJiGoodsActivity.this, mImageBitmapList, R.layout.adapter_img) {
			@Override
			public void convert(final ViewHolder helper, Bitmap item) {
				LogToast.log("helper.getPosition()"+helper.getPosition()+"  "+"mImageBitmapList.size()"+(mImageBitmapList.size()-1));
				// The last cell shows the add icon only while the store holds fewer than
				// PublicFinal.NUM images; otherwise it shows a real image with its close button
				// visible.
				if (helper.getPosition() == mImageBitmapList.size() - 1 && imageStore.getMaxImageLength(mContext)<PublicFinal.NUM) {
					helper.setImageResource(R.id.adapter_xml, R.drawable.addimage);
				} else {
					((ImageView)helper.getConvertView().findViewById(R.id.adapter_close)).setVisibility(View.VISIBLE);
					helper.setImageBitmap(R.id.adapter_xml, item);
				}
				
				//删除图片
				helper.getConvertView().findViewById(R.id.adapter_close).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						//从position 刪除
						imageStore.deleteImageUrl(mContext, helper.getPosition());
						//更新集合图片
						addImage();
					}
				});
			}
		};
		//更新图片的
		mGridViewInfo.setAdapter(mGridViewAdapter);
		// Subtracts one for the add cell, so the add cell plus 2 images shows "2".
		mImageInfoNumber.setText(String.valueOf(mImageBitmapList.size()-1));
		mGridViewInfo.setOnItemClickListener(new updateAndAddGridViewImage());
	}
	
	
	private void initHttp() {
		// Callback for the request: a null result is treated as no response, and a result of the
		// wrong type or with getSuccess false only shows a toast.
		GetDataAsyncFENG gs = new GetDataAsyncFENG(MyBianJiGoodsActivity.this, new IUpdateUI() {
			@Override
			public void updata(Object allData) {
				//是否更新ui
				if(allData == null){
					LogToast.toast(mContext, "网络延迟");
				}else{
					if(allData instanceof GoodsAddFenLeiDataBean){
						//成功了，取出分类数据
						addFenLeiDataBean = (GoodsAddFenLeiDataBean) allData ;
						if(addFenLeiDataBean!=null && addFenLeiDataBean.getSuccess()){
							mFneleiDataOne = addFenLeiDataBean.getData();
							// The first category and its first subcategory are preselected. A first
							// category without subcategories is taken by its own id, as in
							// showDialogOne; an empty list preselects nothing.
							if (!mFneleiDataOne.isEmpty()) {
								mFenLeiOne.setText(mFneleiDataOne.get(0).getName());								//一级分类
								if (mFneleiDataOne.get(0).getGoods_category() == null || mFneleiDataOne.get(0).getGoods_category().isEmpty()) {
									mFenLeiTwo.setText(" ");
									cateId = mFneleiDataOne.get(0).getId();
								} else {
									mFenLeiTwo.setText(mFneleiDataOne.get(0).getGoods_category().get(0).getName());	//二级分类内容
									cateId = mFneleiDataOne.get(0).getGoods_category().get(0).getId();
								}
							}
						}else{
							LogToast.toast(mContext, "获取数据失败");
						}
					}else{
						LogToast.toast(mContext, "获取数据失败.");
					}
				}
				
			}
		}, false, RequestBaseMapFENG.getGoodsFenLeiData());
		
		// Starts the request; the callback above runs when the response comes back.
		gs.doThread(EFaceTypeFENG.URL_GET_GOODSFENLEIDATA);
	}

	
	@OnClick({R.id.fml_title_back_btn,
	    R.id.bianjigoods_fabu_one,R.id.bianjigoods_fabu_two,R.id.bianjigoods_header,
	    R.id.bianjigoods_weizhi,
	    R.id.bianjigoods_start,R.id.bianjigoods_end,
	    R.id.bianjigoods_next})
	private void oonClick(View v){
		switch (v.getId()) {
		// The back button clears the stored images and calls exit on MyActivityManager, where
		// onCreate registered this activity.
		case R.id.fml_title_back_btn:
			//清空已选图片并退出
			imageStore.deleteAll(mContext);
			MyActivityManager.getInstance().exit();
			break;
		case R.id.bianjigoods_header:
			//添加头像
			Intent mIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(mIntent, 0);
			break;
		case R.id.bianjigoods_fabu_one:			//点击一级分类
			// Picking a first-level item also opens the second-level dialog when that category has
			// a sub-list.
			showDialogOne();
			break;
		case R.id.bianjigoods_fabu_two:			//点击二级分类
			// Nothing to choose from until the categories have loaded.
			if (fenLeiOneIndex < mFneleiDataOne.size()) {
				showDialogTwo();
			}
			break;
			//地址选择获取
		case R.id.bianjigoods_weizhi:
			// Request code 111; the result brings back lat and lng extras.
			Intent mapIntent = new Intent(mContext, EventsActivity.class);
			startActivityForResult(mapIntent, 111);
			break;
			//开始时间
		case R.id.bianjigoods_start:
			// In all-day mode the pickers stay closed; type 1 writes the start label and type 2
			// the end label.
			if(allDayFlag!=1)
				showDialog(mStartTimeList, 1);
			break;
			//结束时间
		case R.id.bianjigoods_end:
			if(allDayFlag!=1)
				showDialog(mStopTimeList, 2);
			break;
			//下一步
		case R.id.bianjigoods_next:
			String sName = mGoodsName.getText().toString().trim();	//店铺名称
			String sJianJie = mJianJie.getText().toString().trim(); //店铺简介
			String sMobile = mMobile.getText().toString().trim(); 	//电话
			String sPeople = mPeople.getText().toString().trim();  //联系人
			String sDress = mLianXiDress.getText().toString().trim();
			String sDiTuDress = mDiTuDress.getText().toString().trim();
			
			// Every text field must be non-empty after trimming, a cover must be chosen and at
			// least one image must be stored, or only a toast is shown.
			if(TextUtils.isEmpty(sName) || bitmap==null || TextUtils.isEmpty(sJianJie) ||imageStore.getMaxImageLength(mContext)<1
					|| TextUtils.isEmpty(sMobile) || TextUtils.isEmpty(sPeople) || TextUtils.isEmpty(sDress) || TextUtils.isEmpty(sDiTuDress)){
				LogToast.toast(mContext, "信息不全");
			}else{
				//信息完整，进入预览页面
				Intent intent = new Intent(mContext, GoodsPreviewActivity.class);
				intent.putExtra("name", sName);
				intent.putExtra("panduan", "add");
				intent.putExtra("id", cateId);
				// The cover bitmap travels as a Parcelable extra.
				intent.putExtra("header", bitmap);
				intent.putExtra("jianjie", sJianJie);
				intent.putExtra("mobile", sMobile);
				intent.putExtra("people", sPeople);
				intent.putExtra("dress", sDress);
				intent.putExtra("mapdress", sDiTuDress);
				intent.putExtra("starttime", mStart.getText().toString().trim());
				intent.putExtra("endtime", mEnd.getText().toString().trim());
				startActivity(intent);
			}
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent arg2) {
		super.onActivityResult(requestCode, resultCode, arg2);
		// Code 0 resolves the picked URI to a file path through the MediaStore DATA column; a null
		// intent, null cursor or missing row throws and ends in the toast below.
		if (resultCode == RESULT_OK && requestCode == 0) {
			try {
				LogToast.log("设置头像");
				Uri selectedImage = arg2.getData();
				String[] filePathColumns = { MediaStore.Images.Media.DATA };
				Cursor c = getContentResolver().query(selectedImage, filePathColumns, null, null, null);
				c.moveToFirst();
				int columnIndex = c.getColumnIndex(filePathColumns[0]);
				picturePath = c.getString(columnIndex);
				c.close();
				// The file is decoded with 200 by 200 passed as the size arguments to
				// convertToBitmap.
				bitmap = BitmapUtils.convertToBitmap(picturePath, 200, 200);
				mHeader.setImageBitmap(bitmap);
			} catch (Exception e) {
				toast("设置头像出错，是否已经添加读写权限！！");
			}
		}else if (requestCode == 111 && resultCode == RESULT_OK) {
			// Missing extras default to 0; the label shows the pair as text, for example
			// "30.5,114.3".
			lat = arg2.getDoubleExtra("lat", 0);
			lng = arg2.getDoubleExtra("lng", 0);
			mDiTuDress.setText(lat+","+lng);
		}
	}
	
	
	//--------------------------------图片点击响应事件-----------------------------
	class updateAndAddGridViewImage implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The last position is the add cell only while fewer than 8 images are stored.
			if(position==mImageBitmapList.size()-1 && imageStore.getMaxImageLength(mContext)<PublicFinal.NUM){
				//点击加号
				LogToast.log("点击加号，添加图片");
				// "aa" carries how many more images may be picked, for example NUM minus 3 when
				// three are stored, and "bb" set to "bb" marks an add request.
				mIntent.putExtra("aa", ""+(PublicFinal.NUM-imageStore.getMaxImageLength(mContext)));
				mIntent.putExtra("bb", "bb");
				LogToast.log("还能选几张图片"+(PublicFinal.NUM-imageStore.getMaxImageLength(mContext)));
				startActivity(mIntent);
			}else{
				//点击图片，修改图片
				LogToast.log("点击图片，修改图片");
				
				// Replacing an image asks for one picture, and "bb" carries the grid position to
				// replace.
				mIntent.putExtra("aa", "1");
				mIntent.putExtra("bb", ""+position);
				startActivity(mIntent);
			}
		}
	}

	
	//----------------------------------时间段-------------------------------------
	private List<String> mStartTimeList;
	private List<String> mStopTimeList;
	private void setTime(){
		mStartTimeList = new ArrayList<String>() ;
		mStopTimeList = new ArrayList<String>() ;
		// Builds 24 entries, from "00:00" to "23:00"; hours below 10 get a leading zero so "9"
		// becomes "09:00". 23:59 only appears through the all-day box.
		for(int i=0;i<24;i++){
			if(i<10){
				mStartTimeList.add("0"+i+":00");
				mStopTimeList.add("0"+i+":00");
			}else{
				mStartTimeList.add(i + ":00");
				mStopTimeList.add(i + ":00");
			}
		}
		
	}
	
	//--------------------一级分类-----------------------------------
	/**
	 * 第一个分类
	 */
	private void showDialogOne() {
		// The dialog is kept in mDialog so that dismissDialog can close whichever category dialog
		// is open.
		mDialog = new AlertDialog.Builder(mContext).create();
		
		View rootView = LayoutInflater.from(mContext).inflate(R.layout.dailog_goods_fenlei, null);
		ListView mListView = (ListView) rootView.findViewById(R.id.dialog_goods_lsitview);
		mCommonAdapter = new CommonAdapter<GoodsAddFenLeiDataBean.GoodsAddFenLeiData>(
				MyBianJiGoodsActivity.this, mFneleiDataOne, R.layout.item_shopfenlei_textview) {
			@Override
			public void convert(ViewHolder helper, GoodsAddFenLeiDataBean.GoodsAddFenLeiData item) {
				helper.setText(R.id.textviewtextview, item.getName());	//第一级分类
			}
		};
		mListView.setAdapter(mCommonAdapter);
		// AlertDialog installs its own layout when first shown, so the custom view and window size
		// are applied after show().
		mDialog.show();
		dialogOperation(mDialog);
		mDialog.setContentView(rootView);
		// This dialog can be cancelled, unlike the second-level one.
		mDialog.setCancelable(true);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The chosen index is recorded before the sub-list is read, because showDialogTwo
				// reads the sub-list through fenLeiOneIndex.
				fenLeiOneIndex = position ;
				mFenLeiOne.setText(mFneleiDataOne.get(position).getName());			//显示一级分类的值
				dismissDialog();
				mFneleiDataTwo = new ArrayList<GoodsAddFenLeiDataBean.GoodsAddFenLeiData.GoodsAddFenLeiDataCategory>();
				mFneleiDataTwo = addFenLeiDataBean.getData().get(fenLeiOneIndex).getGoods_category();
				// With no sub-list, the first-level id becomes cateId and the second button is
				// blanked.
				if(mFneleiDataTwo==null){
					mFenLeiTwo.setText(" ");
					cateId = mFneleiDataOne.get(position).getId();
				}else{
					showDialogTwo();
				}
			}
		});
	}
	
	/**
	 * 第二个分类
	 */
	private void showDialogTwo() {
		mFneleiDataTwo = new ArrayList<GoodsAddFenLeiDataBean.GoodsAddFenLeiData.GoodsAddFenLeiDataCategory>();
		// This needs addFenLeiDataBean from initHttp (onClick waits until its categories are in).
		// The request is only sent in "abc" mode, which is also the only mode that shows the
		// category buttons.
		mFneleiDataTwo = addFenLeiDataBean.getData().get(fenLeiOneIndex).getGoods_category();
		// A null sub-list only shows a toast, and no dialog opens.
		if(mFneleiDataTwo==null){
			LogToast.toast(mContext, "没有二级分类");
		}else{
			mDialog = new AlertDialog.Builder(mContext).create();
			View rootView = LayoutInflater.from(mContext).inflate(R.layout.dailog_goods_fenlei, null);
			((TextView)rootView.findViewById(R.id.dialog_goods_name)).setText("商品分类");
			ListView mListView = (ListView) rootView.findViewById(R.id.dialog_goods_lsitview);
			mCommonAdapters = new CommonAdapter<GoodsAddFenLeiDataBean.GoodsAddFenLeiData.GoodsAddFenLeiDataCategory>(
					MyBianJiGoodsActivity.this, mFneleiDataTwo, R.layout.item_shopfenlei_textview) {
				@Override
				public void convert(ViewHolder helper, GoodsAddFenLeiDataBean.GoodsAddFenLeiData.GoodsAddFenLeiDataCategory item) {
					helper.setText(R.id.textviewtextview, item.getName());
				}
			};
			mListView.setAdapter(mCommonAdapters);
			mDialog.show();
			dialogOperation(mDialog);
			mDialog.setContentView(rootView);
			// Not cancelable, so the dialog closes only when an item is picked.
			mDialog.setCancelable(false);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					//二级分类赋值给二级分类选择按钮
					mFenLeiTwo.setText(mFneleiDataTwo.get(position).getName());
					// The picked subcategory's id replaces any earlier cateId.
					cateId = mFneleiDataTwo.get(position).getId();
					dismissDialog();
				}
			});
		}
	}
	
	private void dialogOperation(Dialog dialog) {
		(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
		WindowManager wm = getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		// Dividing before multiplying drops the remainder: a width of 1080 gives 864, but 1079
		// gives 107*8 = 856.
		params.width = width / 10 * 8 ;
		params.height = height / 10 * 7 ;
		dialog.getWindow().setAttributes(params);
	}
	
	private Dialog mDialog;
	public void dismissDialog() {
		// Safe to call with no dialog or one already closed.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
	
	//-------------------------------选择时间逻辑处理---------------------------------------
	
	private void showDialog(final List<String> times,final int type){
		final Dialog dialog = new Dialog(this);
		View view = LayoutInflater.from(this).inflate(R.layout.number_pickerone_dialog, null);
		// requestWindowFeature must run before setContentView further down, or Android throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		TextView stoptime = (TextView) view.findViewById(R.id.dialog_text_gewei);
		if(type==1){
			stoptime.setText("开始时间");
		}else{
			stoptime.setText("结束时间");
		}
		TextView btnSure = (TextView) view.findViewById(R.id.sure_textview);
		TextView cancelView = (TextView) view.findViewById(R.id.cancel_textview);
		final WheelView wheelView = (WheelView) view.findViewById(R.id.wheelview_gewei);
		wheelView.setOffset(1);
		wheelView.setItems(times);
	
		btnSure.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				// Confirming writes the wheel's selected item to the start or end label, according
				// to type.
				if(type==1){
					//开始时间
					mStart.setText(wheelView.getSeletedItem());
				}else{
					mEnd.setText(wheelView.getSeletedItem());
				}
			}
		});
	
		cancelView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		// Window sizing is applied after show(), once the window exists.
		TimeDateUtils.dialogOperation(dialog, MyBianJiGoodsActivity.this);
	}
	
	
	/**
	 * 监听返回按钮
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press, with repeat count 0, is handled: the images are cleared, the
		// tracked activities exit, and true consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			imageStore.deleteAll(mContext);
			MyActivityManager.getInstance().exit();
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// MobclickAgent is paired with onPause for session tracking.
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	//---------------------------------内部类---------------------------------------
	class  textWatcher implements TextWatcher{

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Shows the trimmed length, so "  ab " shows 2.
			String name = mGoodsName.getText().toString().trim(); 
			mGoodsNameNumber.setText(String.valueOf(name.length()));
		}
		
	}

	
	
}
