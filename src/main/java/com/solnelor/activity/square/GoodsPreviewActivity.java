/*
 * Shows a read-only preview of a shop built from Intent extras and, on the publish button, sends
 * it to the server as a create or an update. initView copies the extras into fields, fills the
 * views, turns the header bitmap into the string sent as the header, and lists the images held in
 * the local image store. The click handler joins the stored images into one comma-separated
 * string, checks the network, then picks addGoods or updateGoods by the panduan extra. On success,
 * each request clears the image store and leaves the screen.
 */
package com.solnelor.activity.square;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnelor.base.BaseActivity;
import com.solnelor.bean.CreateGoodsBean;
import com.solnelor.bean.UpdateGoodsBean;
import com.solnelor.utils.ManagerActivityUtils;
import com.solnelor.utils.adapter.CommonAdapter;
import com.solnelor.utils.adapter.ViewHolder;
import com.solnelor.utils.dataxiangguan.IImageRelated;
import com.solnelor.utils.dataxiangguan.ImageRelatedDbImp;
import com.solnelor.utils.headportrait.localimage.BitmapUtils;
import com.solnelor.utils.http.IUpdateUI;
import com.solnelor.utils.http.NetUtils;
import com.solnelor.utils.http.operation.EFaceTypeFENG;
import com.solnelor.utils.http.operation.GetDataAsyncFENG;
import com.solnelor.utils.http.operation.RequestBaseMapFENG;
import com.solnelor.utils.userinfo.UserInfoUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.quavofen.R;

import java.util.ArrayList;
import java.util.List;

//商品预览界面
@ContentView(R.layout.activity_goodspreviewactivity)
public class GoodsPreviewActivity extends BaseActivity {
	private Context mContext;	
	@ViewInject(R.id.goodspreview_fabu)
	private Button mUpdateBtn;//发布
	@ViewInject(R.id.goodspreview_info_header)
	private ImageView mHeader;//店铺头像
	@ViewInject(R.id.goodspreview_info_name)
	private TextView mName;//店铺名称
	@ViewInject(R.id.goodspreview_info_people)
	private TextView mLianXiRen;//联系人
	@ViewInject(R.id.goodspreview_info_dress)
	private TextView mDress;//地址
	@ViewInject(R.id.goodspreview_info_dianhua)
	private TextView mPhone;//电话
	@ViewInject(R.id.goodspreview_info_dianhuanumber)
	private TextView mPhoneNumber;//拨打电话次数
	@ViewInject(R.id.goodspreview_info_pingjianumber)
	private TextView mPingjiaNmuber;	
	@ViewInject(R.id.goodspreview_info_shoucang)
	private Button mShouCang;
	@ViewInject(R.id.fml_title_text)
	private TextView mTitle;	
	@ViewInject(R.id.goodspreview_info_time)
	private TextView mTime;	
	@ViewInject(R.id.goodspreview_info_zhuying)
	private TextView mJianJie;
	@ViewInject(R.id.goodspreview_info_gridview)
	private GridView mGridView;	
	/**
	 * Image store the grid is filled from in initView.
	 */
	private IImageRelated imageRelatedInterface=null;//数据库
	private CommonAdapter<Bitmap> commonAdapter;//适配器
	private List<Bitmap> mListGridView=new ArrayList<Bitmap>();
	private String name=null;//名字
	private String headers= null;//头像
	private String jianjie=null;//简介
	private String mobile= null;//电话
	private String people= null;//联系人
	private String dress= null;//地址
	/**
	 * Holds latitude and longitude as one "lat,lng" string; addGoods and updateGoods split it at
	 * the first comma.
	 */
	private String mapdress=null;//经纬度
	private String starttime=null;//开始时间
	private String endtime=null;//结束时间
	private String id= null;//创建分类ID
	private String images=null;//商品图片
	/**
	 * Holds the "panduan" extra: "add" selects creation, any other value an update of goodsid.
	 */
	private String panduan=null;//判断
	private String goodsid=null;//商品ID
	/**
	 * Image store the publish click reads images from and the success callbacks clear.
	 */
	private IImageRelated imageStore = null;
	private Bitmap bitmap = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		mContext = this;
		mShouCang.setClickable(false);
		imageStore = new ImageRelatedDbImp();//创建数据库
		initView();
	}
	private Bitmap header = null;
	
	private void initView() {
		mTitle.setText("店铺预览");	
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		panduan = intent.getStringExtra("panduan");
		goodsid = intent.getStringExtra("goodsid");
		log("确定创建类型" + id);
		name = intent.getStringExtra("name");	

		bitmap = intent.getParcelableExtra("header");
		jianjie = intent.getStringExtra("jianjie");
		mobile = intent.getStringExtra("mobile");
		people = intent.getStringExtra("people");
		dress = intent.getStringExtra("dress");		
		mapdress = intent.getStringExtra("mapdress");
		starttime = intent.getStringExtra("starttime");
		endtime = intent.getStringExtra("endtime");		
		// panduan must be present, since equals is called on it; "add" keeps the layout's button
		// text, any other value relabels the button as confirm-edit.
		if (panduan.equals("add")) {			
		}else{
			mUpdateBtn.setText("确认修改");
		}		
		mName.setText(name);
		mTime.setText(starttime+"-"+endtime);
		mJianJie.setText(jianjie);
		mDress.setText(dress);
		mLianXiRen.setText(people);
		mPhone.setText(mobile);	
		// A shop not yet published has no calls or reviews, so both counters show zero.
		mPhoneNumber.setText("(拨打0次)");
		mPingjiaNmuber.setText("(0条)");
		mHeader.setImageBitmap(bitmap);
		// headers holds the string form of the header bitmap that both requests send; it is
		// computed once here, not on each click.
		headers = BitmapUtils.sendPhoto(bitmap);
		imageRelatedInterface = new ImageRelatedDbImp();
		// Uses the same getAllBean call the publish click makes, so the grid shows the images that
		// publishing will upload.
		mListGridView = imageRelatedInterface.getAllBean(mContext);			
		setCommonAdapter();
	}
	//商品图片
	private void setCommonAdapter(){
		commonAdapter = new CommonAdapter<Bitmap>(GoodsPreviewActivity.this, mListGridView,R.layout.item_waimaiinfo_image) {
			@Override
			public void convert(ViewHolder helper, Bitmap item) {
				helper.setImageBitmap(R.id.item_waimai_info_image, item);		
			}
		};
		mGridView.setAdapter(commonAdapter);
	}
	
	@OnClick({R.id.goodspreview_fabu,R.id.fml_title_back_btn})
	private void onClick(View v){
		switch (v.getId()) {
		case R.id.goodspreview_fabu://发布
			log("--进来了11");
			// Builds images from the stored bitmaps: the first starts the string and each later
			// one, up to getMaxImageLength, is appended after a comma, so three stored images give
			// "a,b,c" where each letter is a sendPhoto string.
			List<Bitmap> bitmaps=new ArrayList<Bitmap>();
			bitmaps=imageStore.getAllBean(mContext);
			for (int i = 0; i < 1; i++) {
				images=BitmapUtils.sendPhoto(bitmaps.get(i));
			}
			log("图片呀图片"+images);
			for (int i = 1; i < imageStore.getMaxImageLength(mContext); i++) {
				images=images+","+BitmapUtils.sendPhoto(bitmaps.get(i));						
			}	
			log("--进来了22");				
			// The images string is built before the network check, so it is ready for either
			// request.
			if (NetUtils.isConnected(this)) {
				if (panduan.equals("add")) {
					addGoods();
				}else {
					updateGoods();
				}					
			}else {				
				toast("网络未连接...");
			}
			break;
			case R.id.fml_title_back_btn:			
				finish();				
				break;
		default:
			break;
		}
	}
	
	//添加商品
	private void addGoods(){
		// mapdress must contain a comma, or indexOf returns -1 and substring throws; "31.2,121.4"
		// gives lat "31.2" and lng "121.4".
		int index = mapdress.indexOf(",");
		String lat = mapdress.substring(0, index);//纬度
		String lng = mapdress.substring(index + 1);//经度
		//实例化商品创建--通用模版类
		GetDataAsyncFENG getDataAsync = new GetDataAsyncFENG(GoodsPreviewActivity.this, new IUpdateUI() {
			@Override
			public void updata(Object allData) {
				// A null result is treated as a network failure, a result of another type as a bad
				// format.
				if (allData == null) 
				{
					toast("网络不给力");					
				} else {
					if (!(allData instanceof CreateGoodsBean)) {
						toast("获取数据格式不对");						
						return;
					}
					CreateGoodsBean mCreateGoodsBean = (CreateGoodsBean) allData;
					//判断返回的数据是否成功
					if (mCreateGoodsBean != null && mCreateGoodsBean.getSuccess()) {
						// Clearing the image store on success keeps these images out of the next
						// shop created.
						imageStore.deleteAll(mContext);
						Intent intent=new Intent(mContext, FaBuResultActivity.class);
						startActivity(intent);
						finish();
					}else{
						toast("创建失败");
					}
				}
			}
		}, false,RequestBaseMapFENG.getCreateShop(id,UserInfoUtils.getUser(mContext),name,jianjie,people,dress,mobile,lng,lat,headers,images,starttime,endtime));
		//执行异步操作
		getDataAsync.doThread(EFaceTypeFENG.URL_GET_CREATESHOP);
	}
	
	//修改商品
	private void updateGoods(){
			// Same split as in addGoods: the text before the first comma is the latitude, the rest
			// the longitude.
			int index = mapdress.indexOf(",");
			String lat = mapdress.substring(0, index);//纬度
			String lng = mapdress.substring(index + 1);//经度
			//实例化商品创建--通用模版类
			GetDataAsyncFENG getDataAsync = new GetDataAsyncFENG(GoodsPreviewActivity.this, new IUpdateUI() {
				@Override
				public void updata(Object allData) {
					if (allData == null) 
					{
						toast("网络不给力");
					} else {
						if (!(allData instanceof UpdateGoodsBean)) {
							toast("获取数据格式不对");						
							return;
						}
						UpdateGoodsBean mUpdateGoodsBean = (UpdateGoodsBean) allData;
						//判断返回的数据是否成功
						if (mUpdateGoodsBean != null && mUpdateGoodsBean.getSuccess()) {
							// After a successful update the store is cleared and the activity
							// manager's exit is called before this screen finishes, instead of
							// opening the result screen as creation does.
							imageStore.deleteAll(mContext);
							toast("修改店铺成功");						
							ManagerActivityUtils.getInstance().exit();
							finish();
						}else{
							toast("修改失败");	
						}
					}
				}
			}, false,RequestBaseMapFENG.UpdateGoods(goodsid,id,UserInfoUtils.getUser(mContext), name, jianjie, 
					people, dress, mobile,lng,lat ,
					headers, starttime,endtime));
			getDataAsync.doThread(EFaceTypeFENG.URL_GET_UPDATEGOODS);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// MobclickAgent.onResume and onPause are called in pairs so the analytics library can time
		// this page.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
