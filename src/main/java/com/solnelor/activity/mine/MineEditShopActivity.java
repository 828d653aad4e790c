/*
 * Lets the user edit an existing shop's details and submit them to the server. Screen setup fills
 * the form from the launching Intent's extras and then requests the category list. That list sets
 * the first- and second-level category labels from the stored category id. The category dialogs
 * read the list through mIndex and write the chosen id into mFenleiId. Results from the camera,
 * the gallery and the map picker update mImgIO and lat/lng. The confirm button validates the form
 * and sends every value in one update request, which closes the screen on success.
 */
package com.solnelor.activity.mine;

import android.annotation.SuppressLint;
import android.app.Dialog;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solnelor.activity.peripheral_services.EventsActivity;
import com.solnelor.base.BaseActivity;
import com.solnelor.bean.NearFenleiBean;
import com.solnelor.bean.NearFenleiBean.Data;
import com.solnelor.bean.NearFenleiBean.Data.Category;
import com.solnelor.bean.SuccessMsgBean;
import com.solnelor.utils.LogToast;
import com.solnelor.utils.ShopCameraAlbumDialog;
import com.solnelor.utils.Utils;
import com.solnelor.utils.adapter.CommonAdapter;
import com.solnelor.utils.adapter.ViewHolder;
import com.solnelor.utils.headportrait.localimage.BitmapUtils;
import com.solnelor.utils.http.IUpdateUI;
import com.solnelor.utils.http.downlodeimage.ImageLoad;
import com.solnelor.utils.http.operation.EFaceType;
import com.solnelor.utils.http.operation.GetDataAsync;
import com.solnelor.utils.http.operation.RequestBaseMap;
import com.solnelor.utils.userinfo.UserInfoUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.quavofen.R;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 这个来编辑店铺的信息
 */
@ContentView(R.layout.activity_new_shop_layout)
@SuppressLint("NewApi")
public class MineEditShopActivity extends BaseActivity {
	
	@ViewInject(R.id.iv_shop)
	private ImageView mImage;
	@ViewInject(R.id.tv_shop_two_type)
	private TextView mTextTwoType;// 二级分类
	@ViewInject(R.id.tv_shop_one_type)
	private TextView mTextOneType;// 一级分类
	/**
	 * Built anew on every open by dialogOne; kept only so a second tap can tell whether it is
	 * still showing.
	 */
	private Dialog mDialogOne;// 弹出一级的对话框
	private Dialog mDialogTwo;// 弹出二级的对话框
	@ViewInject(R.id.zgq_title_text)
	private TextView mTextTitle;// 标题
	@ViewInject(R.id.btn_shop_next)
	private Button mBtnSure;// 确定
	@ViewInject(R.id.rl_shop_address)
	private RelativeLayout mLayoutAddress;// 地图定位
	@ViewInject(R.id.et_shop_name)
	private EditText mEditName;// 店铺名称
	@ViewInject(R.id.et_detaisl_msg)
	private EditText mEditMsg;// 详细介绍
	@ViewInject(R.id.et_mobile)
	private EditText mEditMobile;// 手机号码
	@ViewInject(R.id.et_address)
	private EditText mEditAddress;// 地址
	@ViewInject(R.id.tv_shop_address)
	private TextView mTextAddress;// 经纬度
	
	/**
	 * Reused for the map-picker launch; its result comes back under request code 110.
	 */
	private Intent mIntent;

	private NearFenleiBean mFeneliBean;
	/**
	 * Stays null until the category request succeeds with a non-empty list, and both dialog taps
	 * check this before opening.
	 */
	private List<Data> mListFenlei;
	/**
	 * Position in mListFenlei of the chosen top-level category; dialogTwo lists that entry's
	 * subcategories.
	 */
	private int mIndex = 0;
	
	@ViewInject(R.id.tv_shop_name_num)
	private TextView mTextNameNum;// 汉字数量

	private String mName;
	private String mMsg = "";
	private String mMobile;
	private String mAddress;
	private String lat;
	private String lng;
	/**
	 * Image address passed from the caller and only used for the first display; a new picture is
	 * kept in mImgIO instead.
	 */
	private String mBitmapStr;
	private String mShopId;
	/**
	 * The category id sent on update. It can be a top-level id or a subcategory id, depending on
	 * whether the chosen entry has subcategories.
	 */
	private String mFenleiId;
	/**选择网络分类的adapter*/
	private CommonAdapter<Data> mAdapterOne;
	private CommonAdapter<Category> mAdapterTwo;
	
	/**
	 * Encoded image from BitmapUtils.sendPhoto. It stays null until a camera or gallery pick
	 * succeeds, and it is sent as is with the update.
	 */
	private String mImgIO;
	private Bitmap mBitmap;
	
	private SuccessMsgBean mBean;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		getNetData();
	}

	/**
	 * showEditNum must run before the setText calls below, so filling mEditName already fires the
	 * watcher and the counter shows the starting length.
	 */
	private void initView() {
		mTextTitle.setText("店铺预览");
		mBtnSure.setText("确认修改");
		showEditNum();
		mShopId = getIntent().getStringExtra("id");
		mFenleiId = getIntent().getStringExtra("cate_id");
		mName = getIntent().getStringExtra("name");
		mMsg = getIntent().getStringExtra("msg");
		mMobile = getIntent().getStringExtra("mobile");
		mAddress = getIntent().getStringExtra("address");
		lat = getIntent().getStringExtra("lat");
		lng = getIntent().getStringExtra("lng");
		mBitmapStr = getIntent().getStringExtra("bitmap");
		
		
		mEditName.setText(mName);
		mEditMsg.setText(mMsg);
		mEditMobile.setText(mMobile);
		mEditAddress.setText(mAddress);
		// Built by string concatenation, so a missing extra shows as "null" in the text.
		mTextAddress.setText(lat + "," + lng);
		mTextAddress.setBackground(null);

		ImageLoad
		.loadImage(mImage, mBitmapStr, this);
	}

	@OnClick({ R.id.tv_shop_one_type, R.id.tv_shop_two_type, R.id.rl_shop_address, R.id.iv_shop, R.id.btn_shop_next, R.id.zgq_title_back_btn })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_shop_one_type:// 弹出一级分类的
			// A second tap while the dialog is open closes it. Otherwise a new Dialog and adapter
			// are built on every open. Until categories have loaded, a tap does nothing.
			if (mListFenlei == null) {
				break;
			}
			if (mDialogOne == null) {
				dialogOne();
			} else {
				if (mDialogOne.isShowing()) {
					mDialogOne.dismiss();
				} else {
					dialogOne();
				}
			}
			break;
		case R.id.tv_shop_two_type:// 弹出二级分类的
			// Nothing to list before categories have loaded, or for an entry without subcategories.
			if (mListFenlei == null || mListFenlei.get(mIndex).getCategory() == null) {
				break;
			}
			if (mDialogTwo == null) {
				dialogTwo();
			} else {
				if (mDialogTwo.isShowing()) {
					mDialogTwo.dismiss();
				} else {
					dialogTwo();
				}
			}
			break;
		case R.id.rl_shop_address:
			mIntent = new Intent(this, EventsActivity.class);
			startActivityForResult(mIntent, 110);
			break;
		case R.id.iv_shop:// 选取店铺图片
			ShopCameraAlbumDialog dialog = new ShopCameraAlbumDialog(this);
			dialog.showDialog();
			break;
		case R.id.btn_shop_next:// 确认修改

			/* 网络请求 */
			if (isInputValid()) {
				getUpdateData();
			}
			break;
		case R.id.zgq_title_back_btn:// 返回按钮
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 获取网络分类信息
	 */
	private void getNetData() {
		IUpdateUI ui = new IUpdateUI() {

			@Override
			public void updata(Object allData) {
				if (allData == null) {
					LogToast.toast(getApplicationContext(), "网络不给力");
					LogToast.toast(getApplicationContext(), "自动加载中···");
					// A null result means the request failed. It is sent again after 3 s while the
					// screen is open, and the dialogs read mListFenlei filled by this callback.
					reloadLater(new Runnable() { @Override public void run() { getNetData(); } });
				} else {
					// mFenleiId can match a top-level entry or one of its subcategories. For
					// example, if it equals the id of the second subcategory of entry 2, both
					// labels are set to those names and mIndex becomes 2. The loop does not stop
					// on a match, so a later match overwrites an earlier one. If nothing matches,
					// mIndex stays 0 and the labels are left as they are.
					mFeneliBean = (NearFenleiBean) allData;
					if (!mFeneliBean.isSuccess()) {
						LogToast.toast(getApplicationContext(), mFeneliBean.getMsg());
					} else {
						if (mFeneliBean.getData() != null && !mFeneliBean.getData().isEmpty()) {// 得到了分类
							mListFenlei = mFeneliBean.getData();
							for (int i = 0; i < mListFenlei.size(); i++) {
								if (mListFenlei.get(i).getId().equals(mFenleiId)) {
									mTextOneType.setText(mListFenlei.get(i).getName());
									mIndex = i;
									mTextTwoType.setText("暂无二级");
								} else if (mListFenlei.get(i).getCategory() != null) {
									for (int j = 0; j < mListFenlei.get(i).getCategory().size(); j++) {
										if (mListFenlei.get(i).getCategory().get(j).getId().equals(mFenleiId)) {
											mTextTwoType.setText(mListFenlei.get(i).getCategory().get(j).getName());
											mTextOneType.setText(mListFenlei.get(i).getName());
											mIndex = i;
										}
									}
								}
							}
						}
					}
				}
			}
		};
		GetDataAsync async = new GetDataAsync(this, ui, false, RequestBaseMap.getNocanData());
		async.doThread(EFaceType.URL_NEAR_SERVER_FENLEI);
	}
	
	/**
	 * 更新店铺数据
	 */
	private void getUpdateData() {
		// On success the server message is shown and the screen closes; on failure the form stays
		// open for another try.
		IUpdateUI ui = new IUpdateUI() {
			
			@Override
			public void updata(Object allData) {
				if (allData == null) {
					LogToast.toast(getApplicationContext(), "网络不给力");
				} else {
					mBean = (SuccessMsgBean) allData;
					if (!mBean.isSuccess()) {
						LogToast.toast(getApplicationContext(), mBean.getMsg());
					} else {
						LogToast.toast(getApplicationContext(), mBean.getMsg());
						finish();
					}
				}
			}
		};
		// Field values are read from the EditTexts at send time, not from the extras read in
		// initView. lat, lng and mImgIO hold whatever the last picker results left.
		GetDataAsync async = new GetDataAsync(this, ui, false,
				RequestBaseMap.getAddShopData(UserInfoUtils.getUser(this), mShopId, mFenleiId, mEditName.getText().toString(), 
						mEditMsg.getText().toString(), mEditMobile.getText().toString(), mEditAddress.getText().toString(), 
						lat, lng, mImgIO));
		async.doThread(EFaceType.URL_UPDATE_SHOP);
	}
	
	/**
	 * 一级分类的弹框
	 */
	private void dialogOne() {
		View layout = LayoutInflater.from(this).inflate(R.layout.popuwindow_listview_layout, null);

		ListView listView = (ListView) layout.findViewById(R.id.popuwindow_listview);
		// The adapter wraps mListFenlei directly, so rows follow the list loaded by getNetData.
		mAdapterOne = new CommonAdapter<Data>(this, mListFenlei, R.layout.popuwindow_item_layout) {

			@Override
			public void convert(ViewHolder helper, Data item) {
				helper.setText(R.id.tv_fenlei, item.getName());
			}
		};
		listView.setAdapter(mAdapterOne);

		// 完成对话框的设置工作
		mDialogOne = new Dialog(this);
		// Android requires requestWindowFeature before content is set, so it must stay ahead of
		// show and setContentView.
		mDialogOne.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialogOne.show();
		Utils.setDialogShop(mDialogOne, this);
		mDialogOne.setContentView(layout);
		mDialogOne.setCancelable(true);

		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mDialogOne.dismiss();
				mIndex = position;
				mTextOneType.setText(mListFenlei.get(position).getName());
				// Choosing a top-level entry resets the second level. With subcategories, the
				// first one becomes the selection and its id is sent. Without them, the entry's
				// own id is sent and the second label says there is none.
				if (mListFenlei.get(position).getCategory() != null
						&& !mListFenlei.get(position).getCategory().isEmpty()) {// 有
					mTextTwoType.setText(mListFenlei.get(position).getCategory().get(0).getName());
					mFenleiId = mListFenlei.get(position).getCategory().get(0).getId();
				} else {// 无
					mFenleiId = mListFenlei.get(position).getId();
					mTextTwoType.setText("暂无分类");
				}
			}
		});
	}

	/**
	 * 二级分类的弹框
	 */
	private void dialogTwo() {
		View layout = LayoutInflater.from(this).inflate(R.layout.popuwindow_listview_layout, null);

		ListView listView = (ListView) layout.findViewById(R.id.popuwindow_listview);
		// Uses the subcategories of the entry at mIndex at open time; a later first-level pick is
		// reflected the next time this dialog opens.
		mAdapterTwo = new CommonAdapter<Category>(this, mListFenlei.get(mIndex).getCategory(),
				R.layout.popuwindow_item_layout) {

			@Override
			public void convert(ViewHolder helper, Category item) {
				helper.setText(R.id.tv_fenlei, item.getName());
			}
		};
		listView.setAdapter(mAdapterTwo);

		// 完成对话框的设置工作
		mDialogTwo = new Dialog(this);
		mDialogTwo.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialogTwo.show();
		Utils.setDialogShop(mDialogTwo, this);
		mDialogTwo.setContentView(layout);
		mDialogTwo.setCancelable(true);

		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mDialogTwo.dismiss();
				mTextTwoType.setText(mListFenlei.get(mIndex).getCategory().get(position).getName());
				// Only mFenleiId changes; mIndex keeps pointing at the parent entry.
				mFenleiId = mListFenlei.get(mIndex).getCategory().get(position).getId();
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null data Intent, as when a picker is cancelled, leaves every field unchanged.
		if (data != null) {
			switch (requestCode) {

			// The camera result carries a bitmap in the "data" extra. Nothing is used when
			// external storage is not mounted.
			case 666:// 照相机程序返回的

				String sdState = Environment.getExternalStorageState();
				// 首先客户是否提供了sd卡
				if (!sdState.equals(Environment.MEDIA_MOUNTED)) {
					LogToast.log("sd card unmount");
					return;
				}
				
				DateFormat df = new DateFormat();
				String name = df.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".png";

				// 然后把数据进行拿取
				mBitmap = (Bitmap) data.getExtras().get("data");
				/**
				 * IO流传出去
				 */
				mImgIO = BitmapUtils.sendPhoto(mBitmap);
				// The preview is set only after encoding, so the shown image and mImgIO come from
				// the same bitmap.
				mImage.setImageBitmap(mBitmap);
				break;
			case 888:// 图库
				Uri originalUri = data.getData();
				try {
					String[] proj = { MediaStore.Images.Media.DATA };
					// Resolves the gallery Uri to a file path through the MediaStore DATA column,
					// then decodes it scaled with bounds 200 and 200. Any exception is swallowed,
					// leaving the old image and mImgIO in place.
					Cursor actualimagecursor = managedQuery(originalUri, proj, null, null, null);
					if (actualimagecursor != null) {
						int actual_image_column_index = actualimagecursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						actualimagecursor.moveToFirst();
						String img_path = actualimagecursor.getString(actual_image_column_index);
						// 把图片进行压缩
						mBitmap = BitmapUtils.convertToBitmap(img_path, 200, 200);
						/**
						 * IO流传出去
						 */
						mImgIO = BitmapUtils.sendPhoto(mBitmap);
						mImage.setImageBitmap(mBitmap);
					}
				} catch (Exception e) {
				}
				break;
			case 110:// 地图选点返回的
				// If an extra is missing, getDoubleExtra returns the fixed default shown here; the
				// same defaults are repeated for the label.
				lat = String.valueOf(data.getDoubleExtra("lat", 39.898812));
				lng = String.valueOf(data.getDoubleExtra("lng", 116.892710));
				mTextAddress.setText(data.getDoubleExtra("lat", 39.898812) + "," + data.getDoubleExtra("lng", 116.892710));
				mTextAddress.setBackground(null);
				break;

			default:
				break;
			}
		}
	}

	// 显示当前字体的个数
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
				// Counts the whole current text of mEditName. For example, five characters show
				// "(5/20)". Whether 20 is enforced depends on the layout.
				mTextNameNum.setText("(" + mEditName.getText().toString().length() + "/20)");
			}
		};
		mEditName.addTextChangedListener(mTextWatcher);
	}
	
	/**
	 * 进行一下判断
	 */
	private boolean isInputValid() {
		// Checks run in order and only the first empty field gets a toast. The detail text and the
		// categories are not checked, so an update can go out with an empty description or the id
		// from the extras.
		boolean result = false;
		if (TextUtils.isEmpty(mEditName.getText().toString())) {
			LogToast.toast(getApplicationContext(), "店铺名不能为空");
		} else if (TextUtils.isEmpty(mEditMobile.getText().toString())) {
			LogToast.toast(getApplicationContext(), "联系电话不能为空");
		} else if (TextUtils.isEmpty(mEditAddress.getText().toString())) {
			LogToast.toast(getApplicationContext(), "联系地址不能为空");
		} else if (TextUtils.isEmpty(mTextAddress.getText().toString())) {
			LogToast.toast(getApplicationContext(), "地图选位置不能为空");
		} else {
			result = true;
		}
		return result;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPause so the analytics library can track time spent on this screen.
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
