/*
 * Collects a new shop's details and hands them to PreviewShopActivity. On create it requests the
 * category tree. A successful, non-empty reply fills mListFenlei and puts placeholder labels on
 * the two category pickers. Each picker tap builds a fresh list dialog: the first level sets
 * mIndex and a default category id, and the second level picks within the entry at mIndex.
 * onActivityResult fills in the map coordinates and the shop image, and the next button forwards
 * everything only after isInputValid accepts the fields and both labels differ from their
 * placeholders.
 */
package com.solnelor.activity.mine;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore.Images.Media;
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

import com.solnelor.activity.peripheral_services.EventsActivity;
import com.solnelor.activity.peripheral_services.PreviewShopActivity;
import com.solnelor.base.BaseActivity;
import com.solnelor.bean.NearFenleiBean;
import com.solnelor.bean.NearFenleiBean.Data;
import com.solnelor.bean.NearFenleiBean.Data.Category;
import com.solnelor.utils.LogToast;
import com.solnelor.utils.ShopCameraAlbumDialog;
import com.solnelor.utils.Utils;
import com.solnelor.utils.ZgqActivityUtils;
import com.solnelor.utils.adapter.CommonAdapter;
import com.solnelor.utils.adapter.ViewHolder;
import com.solnelor.utils.headportrait.localimage.BitmapUtils;
import com.solnelor.utils.http.IUpdateUI;
import com.solnelor.utils.http.operation.EFaceType;
import com.solnelor.utils.http.operation.GetDataAsync;
import com.solnelor.utils.http.operation.RequestBaseMap;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.quavofen.R;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 新建店铺
 *
 */
@ContentView(R.layout.activity_new_shop_layout)
@SuppressLint("NewApi")
public class MineNewShopActivity extends BaseActivity {

	// 标题
	@ViewInject(R.id.zgq_title_text)
	private TextView mTextTitle;
	@ViewInject(R.id.et_shop_name)
	private EditText mEditName;
	@ViewInject(R.id.et_mobile)
	private EditText mEditMobile;
	@ViewInject(R.id.et_address)
	private EditText mEditAddress;
	@ViewInject(R.id.et_detaisl_msg)
	private EditText mEditMsg;
	@ViewInject(R.id.tv_shop_two_type)
	private TextView mTextTwoType;
	@ViewInject(R.id.tv_shop_one_type)
	private TextView mTextOneType;
	@ViewInject(R.id.tv_shop_address)
	private TextView mTextAddress;
	@ViewInject(R.id.tv_shop_name_num)
	private TextView mTextNameNum;
	@ViewInject(R.id.iv_shop)
	private ImageView mImage;
	@ViewInject(R.id.rl_shop_address)
	private RelativeLayout mLayoutAddress;
	
	
	/**
	 * Category id sent as the "id" extra, and set only by the picker dialogs. lat and lng hold the
	 * map result as decimal strings.
	 */
	private String mFenleiId,lat,lng;
	/**
	 * String form of the chosen image from BitmapUtils.sendPhoto, forwarded as the "img" extra
	 * alongside mBitmap.
	 */
	private String mImgIO;
	private Bitmap mBitmap;
	private Dialog mDialogOne, mDialogTwo;
	/**
	 * Position of the chosen first-level entry. It stays 0 until an entry is picked, so the second
	 * picker first lists the categories of entry 0.
	 */
	private int mIndex = 0;
	/**
	 * Stays null until a successful reply with non-empty data arrives, and while null both picker
	 * taps do nothing.
	 */
	private List<Data> mListFenlei;
	private CommonAdapter<Data> mAdapterOne;
	private CommonAdapter<Category> mAdapterTwo;
	private Intent mIntent;
	private NearFenleiBean mBean;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ZgqActivityUtils.getInstance().addActivity(this);
		initView();
		getNetData();
	}

	private void initView() {
		mTextTitle.setText("新建店铺");
		showEditNum();
	}
	
	
	@OnClick({R.id.zgq_title_back_btn,R.id.tv_shop_one_type,R.id.tv_shop_two_type,R.id.iv_shop,R.id.rl_shop_address,R.id.btn_shop_next})
	private void onClick(View v){
		switch (v.getId()) {
		case R.id.zgq_title_back_btn:
			finish();
			break;
		case R.id.tv_shop_one_type:
			// Until categories have loaded (or when none came), a tap does nothing.
			if(mListFenlei == null){
				break;
			}
			// The field keeps the last dialog only so isShowing can be tested; every open builds a
			// new Dialog and adapter.
			if(mDialogOne == null){
				dialogOne();
			}else{
				if(mDialogOne.isShowing()){
					mDialogOne.dismiss();
				}else{
					dialogOne();
				}
			}
			break;
		case R.id.tv_shop_two_type:
			// The second level also needs a category list under the current first-level entry; an
			// entry whose list is null opens nothing.
			if(mListFenlei == null || mListFenlei.get(mIndex).getCategory() == null){
				break;
			}
			if(mDialogTwo == null){
				dialogTwo();
			}else{
				if(mDialogTwo.isShowing()){
					mDialogTwo.dismiss();
				}else{
					dialogTwo();
				}
			}
			break;
		case R.id.rl_shop_address:
			mIntent = new Intent(this, EventsActivity.class);
			// Request code 110 is matched in onActivityResult, which reads the picked lat and lng.
			startActivityForResult(mIntent, 110);
			break;
		case R.id.iv_shop:
			ShopCameraAlbumDialog shopDialog = new ShopCameraAlbumDialog(this);
			shopDialog.showDialog();
			break;
		case R.id.btn_shop_next:
			// All extras go out as strings except bitmap, which travels as a Parcelable. img and
			// bitmap are still null if no photo was chosen.
			if(isInputValid()){
				mIntent = new Intent(this,PreviewShopActivity.class);
				mIntent.putExtra("id", mFenleiId);
				mIntent.putExtra("name", mEditName.getText().toString());
				mIntent.putExtra("msg", mEditMsg.getText().toString());
				mIntent.putExtra("mobile", mEditMobile.getText().toString());
				mIntent.putExtra("address", mEditAddress.getText().toString());
				mIntent.putExtra("lat", lat);
				mIntent.putExtra("lng", lng);
				mIntent.putExtra("img", mImgIO);
				mIntent.putExtra("bitmap", mBitmap);
				startActivity(mIntent);
			}
			break;
		}
	}
	
	private void getNetData(){
		IUpdateUI ui = new IUpdateUI() {
			@Override
			public void updata(Object allData) {
				// A null result re-issues the same request after 3 s while the screen is open, until
				// a non-null result arrives.
				if (allData == null) {
					LogToast.toast(getApplicationContext(), "网络不给力");
					LogToast.toast(getApplicationContext(), "自动加载中···");
					reloadLater(new Runnable() { @Override public void run() { getNetData(); } });
				} else {
					mBean = (NearFenleiBean) allData;
					// A reply marked unsuccessful only shows its message; unlike a null result, it
					// is not retried.
					if(!mBean.isSuccess()){
						LogToast.toast(getApplicationContext(), mBean.getMsg());
					}else{
						// A successful reply with no categories leaves mListFenlei null and the
						// labels unchanged, with no retry.
						if(mBean.getData() == null || mBean.getData().isEmpty()){
							
						}else{
							mListFenlei = mBean.getData();
							// isInputValid compares against these placeholder labels to tell
							// whether a category was chosen.
							mTextOneType.setText("周边服务");
							mTextTwoType.setText("栏目首页");
						}
					}
				}
			}
		};
		GetDataAsync async = new GetDataAsync(this, ui, false,RequestBaseMap.getNocanData());
		async.doThread(EFaceType.URL_NEAR_SERVER_FENLEI);;
	}

	private void dialogOne() {
		View envelopView = LayoutInflater.from(this).inflate(
				R.layout.popuwindow_listview_layout, null);

		ListView mListView = (ListView) envelopView
				.findViewById(R.id.popuwindow_listview);
		mAdapterOne = new CommonAdapter<Data>(this, mListFenlei,
				R.layout.popuwindow_item_layout) {

			@Override
			public void convert(ViewHolder helper, Data item) {
				helper.setText(R.id.tv_fenlei, item.getName());
			}

		};
		mListView.setAdapter(mAdapterOne);
		mDialogOne = new Dialog(this);
		mDialogOne.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialogOne.show();
		Utils.setDialogShop(mDialogOne, this);
		mDialogOne.setContentView(envelopView);
		mDialogOne.setCancelable(true);

		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Picking a first-level entry resets the second level. If the entry has
				// categories, the first one becomes the selection and its id goes into mFenleiId.
				// Otherwise the entry's own id is used and the label shows "暂无分类".
				mDialogOne.dismiss();
				mIndex  = position;
				mTextOneType.setText(mListFenlei.get(position).getName());
				if(mListFenlei.get(position).getCategory() == null || mListFenlei.get(position).getCategory().isEmpty()){
					mFenleiId = mListFenlei.get(position).getId();
					mTextTwoType.setText("暂无分类");
				}else{
					mTextTwoType.setText(mListFenlei.get(position).getCategory().get(0).getName());
					mFenleiId = mListFenlei.get(position).getCategory().get(0).getId();
				}
			}
		});

	}

	private void dialogTwo() {
		View envelopView = LayoutInflater.from(this).inflate(
				R.layout.popuwindow_listview_layout, null);

		ListView mListView = (ListView) envelopView
				.findViewById(R.id.popuwindow_listview);
		// Lists the categories of the entry at mIndex. The caller has checked that this list is
		// not null, though it may be empty.
		mAdapterTwo = new CommonAdapter<Category>(this,mListFenlei.get(mIndex).getCategory(),
				R.layout.popuwindow_item_layout) {

			@Override
			public void convert(ViewHolder helper, Category item) {
				helper.setText(R.id.tv_fenlei, item.getName());
			}

		};
		mListView.setAdapter(mAdapterTwo);
		mDialogTwo = new Dialog(this);
		mDialogTwo.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialogTwo.show();
		Utils.setDialogShop(mDialogTwo, this);
		mDialogTwo.setContentView(envelopView);
		mDialogTwo.setCancelable(true);

		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mDialogTwo.dismiss();
				// Only the category changes here; the first-level label and mIndex stay as they
				// are.
				mTextTwoType.setText(mListFenlei.get(mIndex).getCategory().get(position).getName());
				mFenleiId = mListFenlei.get(mIndex).getCategory().get(position).getId();
			}
		});
	}
	// 调用照相机返回图片文件
		protected static final int PHOTOHRAPH = 666;
		// 调用相册返回图片文件路径
		protected static final int PHOTOZOOM = 888;

		
		
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// A result that comes back with no intent changes nothing, whatever the request code.
			if (data != null) {
				switch (requestCode) {
				case 110:
					// The defaults apply only when an extra is missing. The doubles become strings
					// by concatenation, e.g. 39.9 gives "39.9".
					lat = data.getDoubleExtra("lat", 39.898812)+"";
					lng = data.getDoubleExtra("lng", 116.89271)+"";
					// Filling this label is what satisfies the map-location check in isInputValid;
					// setBackground(null) removes its background.
					mTextAddress.setText(data.getDoubleExtra("lat", 39.898812)+","+data.getDoubleExtra("lng", 116.89271));
					mTextAddress.setBackground(null);
					break;
				// The camera image comes from the "data" extra. When external storage is not
				// mounted, only a log line is written and the shown image is left as it was.
				case PHOTOHRAPH:
					String sdState = Environment.getExternalStorageState();
					if (!sdState.equals(Environment.MEDIA_MOUNTED)) {
						LogToast.log("sd card unmount");
					} else {
						DateFormat df = new DateFormat();
						String name = df.format("yyyyMMdd_hhmmss",
								Calendar.getInstance(Locale.CHINA))
								+ ".png";
						Bitmap photobmp = (Bitmap) data.getExtras().get("data");
						mBitmap = photobmp;
						mImgIO = BitmapUtils.sendPhoto(mBitmap);
						mImage.setImageBitmap(photobmp);
					}
					break;
				case PHOTOZOOM:
					// Resolves the picked Uri to a file path through the MediaStore DATA column,
					// then loads it with BitmapUtils.convertToBitmap at 200 by 200. If the cursor
					// is null nothing changes, and any exception is caught silently, leaving the
					// previous image in place.
					try {
						Uri uri = data.getData();
						String[] projection = { Media.DATA };
						@SuppressWarnings("deprecation")
						Cursor actualimagecursor = managedQuery(uri, projection,
								null, null, null);
						if (actualimagecursor != null) {
							ContentResolver cr = this.getContentResolver();
							int actual_image_column_index = actualimagecursor
									.getColumnIndexOrThrow(Media.DATA);
							actualimagecursor.moveToFirst();
							String img_path = actualimagecursor
									.getString(actual_image_column_index);
							mBitmap = BitmapUtils.convertToBitmap(img_path, 200, 200);
							mImgIO = BitmapUtils.sendPhoto(mBitmap);
							mImage.setImageBitmap(mBitmap);
						}
					} catch (Exception e) {
					}

					break;
				}
			}

		}
		
	
		/**
		 * 监听内容
		 */
		private void showEditNum() {
			TextWatcher mTextWatcher = new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

					// Shows the name length after every edit, e.g. "abc" gives (3/20). It only
					// displays the count and does not cut the text.
					mTextNameNum.setText("(" + mEditName.getText().toString().length()
							+ "/20)");
				}
			};
			mEditName.addTextChangedListener(mTextWatcher);
		}

		
		@Override
		public void onResume() {
			super.onResume();
			// Paired with MobclickAgent.onPause in onPause, so the analytics session covers the
			// time the screen is visible.
			MobclickAgent.onResume(this);
		}

		@Override
		public void onPause() {
			super.onPause();
			MobclickAgent.onPause(this);
		}

		/**
		 * Checks the fields in a fixed order and toasts only the first problem: name, phone,
		 * address, map location, then category. Category counts as missing while either label
		 * still shows its placeholder, so with categories loaded but none picked, the result is
		 * false.
		 */
		private boolean isInputValid(){
			boolean flag = false;
			if(TextUtils.isEmpty(mEditName.getText().toString())){
				LogToast.toast(getApplicationContext(), "店铺名不能为空");
			}else if(TextUtils.isEmpty(mEditMobile.getText().toString())){
				LogToast.toast(getApplicationContext(), "联系电话不能为空");
			}else if(TextUtils.isEmpty(mEditAddress.getText().toString())){
				LogToast.toast(getApplicationContext(), "联系地址不能为空");
			}else if(TextUtils.isEmpty(mTextAddress.getText().toString())){
				LogToast.toast(getApplicationContext(), "地图选位置不能为空");
			}else{
				if(mTextOneType.getText().toString().equals("周边服务") || mTextTwoType.getText().toString().equals("栏目首页")){
					LogToast.toast(getApplicationContext(), "请选择分类");
				}else{
					flag = true;
				}
			}
			return flag;
		}
}
