/*
 * Collects the details of a new shop (name, description, phone, address, map position, image and a
 * two-level category) and, once isNull passes, hands them to PreviewShopActivity as intent extras.
 * The category tree arrives as the serialized extra "list". dialogOne picks a top-level entry and
 * stores its index in mIndex, and dialogTwo then lists only that entry's subcategories. mFenleiId
 * holds the id of the latest pick. The map position returns through onActivityResult under request
 * code 110, and images return under 666 (camera) and 888 (album), which fill mBitmap and mImgIO.
 */
package com.solnelor.activity.peripheral_services;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solnelor.base.BaseActivity;
import com.solnelor.bean.NearFenleiBean;
import com.solnelor.utils.LogToast;
import com.solnelor.utils.ShopCameraAlbumDialog;
import com.solnelor.utils.Utils;
import com.solnelor.utils.ZgqActivityUtils;
import com.solnelor.utils.adapter.CommonAdapter;
import com.solnelor.utils.adapter.ViewHolder;
import com.solnelor.utils.headportrait.localimage.BitmapUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.quavofen.R;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * @ClassName: NewShopActivity
 * @Description: 新建店铺
 */
@SuppressLint("NewApi")
@ContentView(R.layout.activity_new_shop_layout)
public class NewShopActivity extends BaseActivity {
	@ViewInject(R.id.zgq_title_text)
	private TextView mTextTitle;
	@ViewInject(R.id.iv_shop)
	private ImageView mImage;					//店铺图片
	@ViewInject(R.id.et_shop_name)
	private EditText mEditName;					//店铺名称
	@ViewInject(R.id.et_detaisl_msg)
	private EditText mEditMsg;					//详情信息
	@ViewInject(R.id.et_mobile)
	private EditText mEditMobile;				//联系电话
	@ViewInject(R.id.et_address)
	private EditText mEditAddress;				//联系地址
	@ViewInject(R.id.tv_shop_name_num)
	private TextView mTextNameNum;				//店铺名称字数
	@ViewInject(R.id.tv_shop_one_type)
	private TextView mTextOneType;				//一级分类
	@ViewInject(R.id.tv_shop_two_type)
	private TextView mTextTwoType;				//二级分类
	@ViewInject(R.id.tv_shop_address)
	private TextView mTextAddress;				//经纬度
	@ViewInject(R.id.rl_shop_address)
	private RelativeLayout mLayoutAddress;		//地图选位置
	/**
	 * Both pickers are built lazily, and each label click either dismisses a showing dialog or
	 * builds a fresh one in its place.
	 */
	private Dialog mDialogOne,mDialogTwo;
	private CommonAdapter<NearFenleiBean.Data> mAdapterOne;
	private CommonAdapter<NearFenleiBean.Data.Category> mAdapterTwo;
	/**
	 * Top-level categories, each with an optional list of subcategories, read once from the
	 * launching intent.
	 */
	private List<NearFenleiBean.Data> mListFenlei;
	private Bitmap mBitmap;
	private Intent mIntent;
	private String mFenleiId;
	/**
	 * Both coordinates stay null until a map result arrives, and are kept as strings because they
	 * are passed on as string extras.
	 */
	private String lat,lng;
	/**
	 * String produced by BitmapUtils.sendPhoto from the chosen bitmap; it is the image value
	 * passed on as "img".
	 */
	private String mImgIO;
	/**
	 * Index into mListFenlei of the chosen top-level category; dialogTwo reads it, so before any
	 * first-level pick it shows the subcategories of entry 0.
	 */
	private int mIndex=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 ZgqActivityUtils.getInstance().addActivity(this);//添加到栈进行管理
		 initView();
	}
	
	private void initView() {
		// The two placeholder labels set below are compared by text in isNull, so they must stay
		// identical to the strings checked there.
		mTextTitle.setText("新建店铺");
		mListFenlei=(List<NearFenleiBean.Data>) getIntent().getSerializableExtra("list");
		//一二级分类
		mTextOneType.setText("周边服务");
		mTextTwoType.setText("栏目首页");
		//显示字数
		showEditNum();
	}
	
	@OnClick({R.id.tv_shop_one_type,R.id.tv_shop_two_type,R.id.btn_shop_next,R.id.iv_shop,R.id.rl_shop_address,R.id.zgq_title_back_btn})
	private void onClick(View v){
		switch (v.getId()) {
		case R.id.tv_shop_one_type:		//一级分类
			if (mDialogOne==null) {
				dialogOne();
			}else if(mDialogOne.isShowing()){
				mDialogOne.dismiss();
			}else {
				dialogOne();
			}
			break;
		case R.id.tv_shop_two_type:	//二级分类
			if (mDialogTwo==null) {
				dialogTwo();
			}else if(mDialogTwo.isShowing()){
				mDialogTwo.dismiss();
			}else {
				dialogTwo();
			}
			break;
		case R.id.rl_shop_address:		//地图选位置
			// The request code 110 must match the case in onActivityResult that reads "lat" and
			// "lng".
			mIntent=new Intent(NewShopActivity.this, EventsActivity.class);
			startActivityForResult(mIntent, 110);
			break;
		case R.id.iv_shop:		//店铺图片
			ShopCameraAlbumDialog shopDialog = new ShopCameraAlbumDialog(this);
			shopDialog.showDialog();
			break;
		case R.id.btn_shop_next:	//下一步
			// isNull returns true only when every required field is filled, so the preview opens
			// only on a complete form.
			if (isNull()) {
				mIntent=new Intent(this, PreviewShopActivity.class);
				//分类ID
				mIntent.putExtra("id", mFenleiId);
				//店铺名
				mIntent.putExtra("name", mEditName.getText().toString());
				//详情
				mIntent.putExtra("msg", mEditMsg.getText().toString());
				//联系电话
				mIntent.putExtra("mobile", mEditMobile.getText().toString());
				//联系地址
				mIntent.putExtra("address", mEditAddress.getText().toString());
				//经纬度
				mIntent.putExtra("lat", lat);
				mIntent.putExtra("lng", lng);
				//图片
				mIntent.putExtra("img", mImgIO);
				// The bitmap travels as a Parcelable extra; PreviewShopActivity shows it, while
				// mImgIO is what gets submitted.
				mIntent.putExtra("bitmap", mBitmap);
				startActivity(mIntent);
			}
			break;
		case R.id.zgq_title_back_btn:
			finish();
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * 一级分类
	 */
	private void dialogOne() {
		// Each call inflates a new list view and dialog. The dialog is shown before
		// Utils.setDialogShop and setContentView run on it.
		View inflate = LayoutInflater.from(this).inflate(R.layout.popuwindow_listview_layout, null);
		ListView listView = (ListView) inflate.findViewById(R.id.popuwindow_listview);
		mAdapterOne = new CommonAdapter<NearFenleiBean.Data>(this, mListFenlei, R.layout.popuwindow_item_layout) {
			@Override
			public void convert(ViewHolder helper, NearFenleiBean.Data item) {
				helper.setText(R.id.tv_fenlei, item.getName());
			}
		};
		listView.setAdapter(mAdapterOne);
		mDialogOne = new Dialog(NewShopActivity.this);
		mDialogOne.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialogOne.show();
		Utils.setDialogShop(mDialogOne, this);
		mDialogOne.setContentView(inflate);
		mDialogOne.setCancelable(true);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {
				mDialogOne.dismiss();
				// Remembering the index lets dialogTwo list this entry's subcategories.
				mIndex=position;
				mTextOneType.setText(mListFenlei.get(position).getName());
				// With no subcategories, the top-level id becomes mFenleiId and the second label
				// reads "暂无分类", which isNull accepts. Otherwise the first subcategory is selected
				// automatically; for example, picking entry 2 whose list starts with X sets mIndex
				// 2 and mFenleiId to X's id.
				if (mListFenlei.get(position).getCategory()==null ||mListFenlei.get(position).getCategory().isEmpty() ) {
					mFenleiId=mListFenlei.get(position).getId();
					mTextTwoType.setText("暂无分类");
				}else {
					mTextTwoType.setText(mListFenlei.get(position).getCategory().get(0).getName());
					mFenleiId=mListFenlei.get(position).getCategory().get(0).getId();
				}
			}
		});
	}
	
	/**
	 * 二级分类
	 */
	private void dialogTwo() {
		View inflate = LayoutInflater.from(this).inflate(R.layout.popuwindow_listview_layout, null);
		ListView listView = (ListView) inflate.findViewById(R.id.popuwindow_listview);
		// The adapter shows the subcategory list of mListFenlei.get(mIndex), the same list the
		// click handler indexes by position.
		mAdapterTwo = new CommonAdapter<NearFenleiBean.Data.Category>(this, mListFenlei.get(mIndex).getCategory(), R.layout.popuwindow_item_layout) {
			@Override
			public void convert(ViewHolder helper, NearFenleiBean.Data.Category item) {
				helper.setText(R.id.tv_fenlei, item.getName());
			}
		};
		listView.setAdapter(mAdapterTwo);
		mDialogTwo = new Dialog(NewShopActivity.this);
		mDialogTwo.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialogTwo.show();
		Utils.setDialogShop(mDialogTwo, this);
		mDialogTwo.setContentView(inflate);
		mDialogTwo.setCancelable(true);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {
				mDialogTwo.dismiss();
				mTextTwoType.setText(mListFenlei.get(mIndex).getCategory().get(position).getName());
				mFenleiId=mListFenlei.get(mIndex).getCategory().get(position).getId();
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results without an Intent are ignored for every request code, and resultCode is not
		// examined.
		if (data != null) {
			switch (requestCode) {
			case 110:	//位置选择
				// When an extra is absent the given default coordinate is used. The label shows
				// the two doubles joined by a comma, and that text is what isNull checks as the
				// map position.
				lat=String.valueOf(data.getDoubleExtra("lat", 39.898812));
				lng=String.valueOf(data.getDoubleExtra("lng", 116.892710));
				mTextAddress.setText(data.getDoubleExtra("lat", 39.898812)+","+data.getDoubleExtra("lng", 116.892710));
				mTextAddress.setBackground(null);
				break;
			case 666:
				/* 调用摄像头拍照片设置图片 */
				String status=Environment.getExternalStorageState();
				// The camera image is used only while external storage is mounted; otherwise the
				// result is only logged.
				if(status.equals(Environment.MEDIA_MOUNTED)){
					@SuppressWarnings("static-access")
					@SuppressLint("SimpleDateFormat")
					DateFormat df = new DateFormat();
					String name = df.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".png";
					// The camera result carries its image as the Bitmap in extras "data"; it is
					// turned into mImgIO and shown in the shop image.
					mBitmap=(Bitmap) data.getExtras().get("data");
					mImgIO=BitmapUtils.sendPhoto(mBitmap);
					mImage.setImageBitmap(mBitmap);
				}else{
					LogToast.log("sd card unmount");
				}
				break;
			case 888:
				/* 从相册选取照片设置图片 */
				try {
					// 将用户选择的图片名和路径构造一个Uri对象
					Uri uri = data.getData();
					// 在相册里面按图片名和路径查找图片
					String[] proj = { MediaStore.Images.Media.DATA };
					// Looks up the DATA column of the picked URI to get a file path, reads the
					// first row, and decodes it with BitmapUtils.convertToBitmap using 200 and
					// 200. Any exception leaves the previous image unchanged.
					Cursor cursor = managedQuery(uri, proj, null, null, null);
					if (cursor != null) {
						ContentResolver cr = NewShopActivity.this.getContentResolver();
						// 获得图片在相册里面的列的索引位置;
						int colunm_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						cursor.moveToFirst();
						// 获得照片的存储路径
						String img_path = cursor.getString(colunm_index);
						mBitmap = BitmapUtils.convertToBitmap(img_path, 200, 200);
						// 将BitMap设定到ImageView
						mImgIO=BitmapUtils.sendPhoto(mBitmap);
						mImage.setImageBitmap(mBitmap);
					}
				} catch (Exception e) {
				}
				break;
			default:
				break;
			}
		}
	}
	/*
	 * 显示字数
	 */
	private void showEditNum() {
		TextWatcher mTextWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Shows the current name length against 20, e.g. "(5/20)" after five characters
				// are typed. Nothing here limits the length.
				mTextNameNum.setText("("+mEditName.getText().toString().length()+"/20)");
			}
		};
		mEditName.addTextChangedListener(mTextWatcher);
	}
	/*
	 * 是否为空
	 */
	private boolean isNull() {
		// Checks run in this order and stop at the first failure, so only one toast is shown per
		// tap and the method returns false.
		if (TextUtils.isEmpty(mEditName.getText().toString())) {
			LogToast.toast(getApplicationContext(), "店铺名不能为空");
		} else if (TextUtils.isEmpty(mEditMobile.getText().toString())) {
			LogToast.toast(getApplicationContext(), "联系电话不能为空");
		} else if (TextUtils.isEmpty(mEditAddress.getText().toString())) {
			LogToast.toast(getApplicationContext(), "联系地址不能为空");
		} else if (TextUtils.isEmpty(mTextAddress.getText().toString())) {
			LogToast.toast(getApplicationContext(), "地图选位置不能为空");
		}else if (mTextOneType.getText().toString().equals("周边服务") || mTextTwoType.getText().toString().equals("栏目首页")) {
			LogToast.toast(getApplicationContext(), "请选择分类");
		}else {
			return true;
		}
		return false;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Umeng session tracking must be paired, with onPause below.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
