/*
 * Collects a new shop's details and passes them to GoodsPreviewActivity. The detail images live in
 * a store (ImageRelatedDbImp) that is emptied on open and on leaving. ImgAddFileListActivity fills
 * the store and returns through onNewIntent, after which addImage rebuilds the grid from the store
 * plus a trailing add cell. The head picture comes from the system gallery (request 0) and the map
 * position from EventsActivity (request 111), both through onActivityResult. The hours come from
 * an hour wheel unless all-day is checked. Leaving by the title back button or the back key
 * empties the store and closes every screen registered with MyActivityManager.
 */
package com.solnelor.activity.square;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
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
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.logic.ImgAddFileListActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.bramerel.utils.PublicFinal;
import com.quavofen.R;
import com.solnelor.activity.peripheral_services.EventsActivity;
import com.solnelor.base.BaseActivity;
import com.solnelor.utils.LogToast;
import com.solnelor.utils.adapter.CommonAdapter;
import com.solnelor.utils.adapter.ViewHolder;
import com.solnelor.utils.dataxiangguan.IImageRelated;
import com.solnelor.utils.dataxiangguan.ImageRelatedDbImp;
import com.solnelor.utils.headportrait.localimage.BitmapUtils;
import com.solnelor.utils.time.TimeDateUtils;
import com.wangjie.wheelview.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * 新建店铺 in the category the directory was showing: "index" is its label ("title" or
 * "title—sub"), "canshu" its cate_id. The same form as MyBianJiGoodsActivity without the category
 * pickers; "下一步" hands the shop to GoodsPreviewActivity to publish.
 */
@ContentView(R.layout.activity_addgoods)
public class MyCreateGoodsActivity extends BaseActivity {
	@ViewInject(R.id.fml_title_text)
	private TextView mTitle;
	@ViewInject(R.id.addgoods_fabu_wenzi)
	private TextView mFenLei;
	@ViewInject(R.id.addgoods_header)
	private ImageView mHeader;
	@ViewInject(R.id.addgoods_name)
	private EditText mGoodsName;
	@ViewInject(R.id.addgoods_name_number)
	private TextView mGoodsNameNumber;
	@ViewInject(R.id.addgoods_jianjie)
	private EditText mJianJie;
	@ViewInject(R.id.addgoods_info_gridview)
	private GridView mGridViewInfo;
	@ViewInject(R.id.addgoods_imageinfo_number)
	private TextView mImageInfoNumber;
	@ViewInject(R.id.imageimage)
	private ImageView mImageView;
	@ViewInject(R.id.addgoods_mobile)
	private EditText mMobile;
	@ViewInject(R.id.addgoods_people)
	private EditText mPeople;
	@ViewInject(R.id.addgoods_lianxi_dress)
	private EditText mLianXiDress;
	@ViewInject(R.id.addgoods_weizhi)
	private TextView mDiTuDress;
	@ViewInject(R.id.addgoods_start)
	private TextView mStart;
	@ViewInject(R.id.addgoods_end)
	private TextView mEnd;
	@ViewInject(R.id.addgoods_allday)
	private CheckBox mCheckBox;

	private Context mContext;
	private String canshu = null;
	/**
	 * 1 while all-day is checked; oonClick then refuses to open either hour wheel.
	 */
	private int allDayFlag = 0;
	/**
	 * Rebuilt by each addImage call: the stored images, plus the add-cell bitmap when there is
	 * room.
	 */
	private List<Bitmap> mImageBitmapList = null;
	private IImageRelated imageStore = null;
	/**
	 * The add picture, taken once in onCreate from the layout's imageimage view and appended as
	 * the grid's last cell.
	 */
	private Bitmap addImageBitmap = null;
	/**
	 * A single Intent reused for every opening of the picker; its "aa" and "bb" extras are
	 * overwritten before each start.
	 */
	private Intent mIntent = null;
	/**
	 * Head picture; it stays null until a gallery pick succeeds, and 下一步 refuses to continue
	 * without it.
	 */
	private Bitmap bitmap = null;
	/**
	 * The wheel's 24 whole-hour entries, "00:00" to "23:00".
	 */
	private List<String> mTimeList;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		mContext = this;
		// Registered so that exit() from this screen, or from later screens of the flow, closes it
		// as well.
		MyActivityManager.getInstance().addActivity(this);
		imageStore = new ImageRelatedDbImp();
		// Emptied so that images from an earlier unfinished shop do not show up in this one.
		imageStore.deleteAll(mContext);
		mTitle.setText("新建店铺");
		mFenLei.setText(getIntent().getStringExtra("index"));
		canshu = getIntent().getStringExtra("canshu");
		mIntent = new Intent(this, ImgAddFileListActivity.class);
		mIntent.putExtra("form", MyCreateGoodsActivity.class);
		// The cast relies on imageimage holding a BitmapDrawable in the layout.
		addImageBitmap = ((BitmapDrawable) mImageView.getDrawable()).getBitmap();
		mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Unchecking keeps 00:00 and 23:59 in the fields but lets the wheels change them
				// again.
				allDayFlag = isChecked ? 1 : 0;
				if (isChecked) {
					mStart.setText("00:00");
					mEnd.setText("23:59");
				}
			}
		});
		mGoodsName.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The count uses the trimmed text, so leading and trailing spaces are not counted.
				mGoodsNameNumber.setText(mGoodsName.getText().toString().trim().length() + "");
			}
		});
		mTimeList = new ArrayList<String>();
		for (int i = 0; i < 24; i++) {
			// Zero-padded to two digits: i = 7 gives "07:00" and i = 13 gives "13:00", so only
			// whole hours can be chosen.
			mTimeList.add((i < 10 ? "0" + i : "" + i) + ":00");
		}
		addImage();
	}

	/** The picker (ImgAddFileListActivity) has written the store: show it again. */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		addImage();
	}

	private void addImage() {
		mImageBitmapList = imageStore.getAllBean(mContext);
		if (mImageBitmapList.size() < PublicFinal.NUM) {
			mImageBitmapList.add(addImageBitmap);
		}
		// count is the number of stored images, so the cell at index count is the add cell
		// whenever one was appended.
		final int count = imageStore.getMaxImageLength(mContext);
		mGridViewInfo.setAdapter(new CommonAdapter<Bitmap>(this, mImageBitmapList, R.layout.adapter_img) {
			@Override
			public void convert(final ViewHolder helper, Bitmap item) {
				// When the store is full, positions run from 0 to count − 1 and none equals count,
				// so no add cell is drawn.
				if (helper.getPosition() == count) {
					helper.setImageResource(R.id.adapter_xml, R.drawable.addimage);
				} else {
					helper.getConvertView().findViewById(R.id.adapter_close).setVisibility(View.VISIBLE);
					helper.setImageBitmap(R.id.adapter_xml, item);
				}
				helper.getConvertView().findViewById(R.id.adapter_close).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Deletes the stored image at this cell's index, then addImage rebuilds
						// the list, the adapter and count from the store.
						imageStore.deleteImageUrl(mContext, helper.getPosition());
						addImage();
					}
				});
			}
		});
		// Shows the stored image count, which does not include the add cell.
		mImageInfoNumber.setText(count + "");
		mGridViewInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The add cell picks up to the free places; an image is replaced by one picture.
				if (position == count) {
					// "aa" is the number of free places: with 3 images stored it is
					// PublicFinal.NUM − 3, and "bb" set to "bb" marks adding rather than
					// replacing.
					mIntent.putExtra("aa", "" + (PublicFinal.NUM - count));
					mIntent.putExtra("bb", "bb");
				} else {
					mIntent.putExtra("aa", "1");
					// Tapping an image asks for exactly one picture, and "bb" carries the index of
					// the image to replace.
					mIntent.putExtra("bb", "" + position);
				}
				startActivity(mIntent);
			}
		});
	}

	@OnClick({ R.id.fml_title_back_btn, R.id.addgoods_header, R.id.addgoods_weizhi, R.id.addgoods_start,
			R.id.addgoods_end, R.id.addgoods_next })
	private void oonClick(View v) {
		switch (v.getId()) {
		case R.id.fml_title_back_btn:
			imageStore.deleteAll(mContext);
			// exit() closes every registered screen, this one included, after the store has been
			// emptied.
			MyActivityManager.getInstance().exit();
			break;
		case R.id.addgoods_header:
			// The result comes back as request 0 and is read in onActivityResult.
			startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 0);
			break;
		case R.id.addgoods_weizhi:
			startActivityForResult(new Intent(mContext, EventsActivity.class), 111);
			break;
		case R.id.addgoods_start:
			// While all-day is on, the hours stay fixed at 00:00 and 23:59.
			if (allDayFlag != 1)
				showDialog(mStart, "开始时间");
			break;
		case R.id.addgoods_end:
			if (allDayFlag != 1)
				showDialog(mEnd, "结束时间");
			break;
		case R.id.addgoods_next:
			String sName = mGoodsName.getText().toString().trim();
			String sJianJie = mJianJie.getText().toString().trim();
			String sMobile = mMobile.getText().toString().trim();
			String sPeople = mPeople.getText().toString().trim();
			String sDress = mLianXiDress.getText().toString().trim();
			String sDiTuDress = mDiTuDress.getText().toString().trim();
			// Every text field, the head picture and at least one stored image are required; the
			// two hours are not checked here.
			if (TextUtils.isEmpty(sName) || bitmap == null || TextUtils.isEmpty(sJianJie)
					|| imageStore.getMaxImageLength(mContext) < 1 || TextUtils.isEmpty(sMobile)
					|| TextUtils.isEmpty(sPeople) || TextUtils.isEmpty(sDress) || TextUtils.isEmpty(sDiTuDress)) {
				LogToast.toast(mContext, "信息不全");
			} else {
				Intent intent = new Intent(mContext, GoodsPreviewActivity.class);
				intent.putExtra("panduan", "add");
				// "id" carries canshu, the category id the caller passed in.
				intent.putExtra("id", canshu);
				intent.putExtra("name", sName);
				// Bitmap is Parcelable, so the head picture travels inside the Intent itself.
				intent.putExtra("header", bitmap);
				intent.putExtra("jianjie", sJianJie);
				intent.putExtra("mobile", sMobile);
				intent.putExtra("people", sPeople);
				intent.putExtra("dress", sDress);
				intent.putExtra("mapdress", sDiTuDress);
				// The hours are sent as the displayed "HH:MM" text.
				intent.putExtra("starttime", mStart.getText().toString().trim());
				intent.putExtra("endtime", mEnd.getText().toString().trim());
				startActivity(intent);
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks are ignored, because only RESULT_OK is handled.
		if (resultCode == RESULT_OK && requestCode == 0) {
			try {
				Uri selectedImage = data.getData();
				String[] filePathColumns = { MediaStore.Images.Media.DATA };
				// Looks up the file path of the picked image; any failure here, including a
				// missing cursor or column, ends in the catch and its toast.
				Cursor c = getContentResolver().query(selectedImage, filePathColumns, null, null, null);
				c.moveToFirst();
				String picturePath = c.getString(c.getColumnIndex(filePathColumns[0]));
				c.close();
				bitmap = BitmapUtils.convertToBitmap(picturePath, 200, 200);
				mHeader.setImageBitmap(bitmap);
			} catch (Exception e) {
				toast("设置头像出错，是否已经添加读写权限！！");
			}
		} else if (requestCode == 111 && resultCode == RESULT_OK) {
			// Stored as "lat,lng", e.g. "30.5,114.3"; EventsActivity returns RESULT_OK only with a
			// point, so the 0 defaults are not reached.
			mDiTuDress.setText(data.getDoubleExtra("lat", 0) + "," + data.getDoubleExtra("lng", 0));
		}
	}

	/** The hour wheel; "确定" writes the chosen hour into target. */
	private void showDialog(final TextView target, String title) {
		final Dialog dialog = new Dialog(this);
		View view = LayoutInflater.from(this).inflate(R.layout.number_pickerone_dialog, null);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		((TextView) view.findViewById(R.id.dialog_text_gewei)).setText(title);
		final WheelView wheel = (WheelView) view.findViewById(R.id.wheelview_gewei);
		wheel.setOffset(1);
		wheel.setItems(mTimeList);
		view.findViewById(R.id.sure_textview).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				// Writes the selected hour, e.g. "08:00", into whichever field opened the dialog.
				target.setText(wheel.getSeletedItem());
			}
		});
		view.findViewById(R.id.cancel_textview).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		TimeDateUtils.dialogOperation(dialog, this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key event acts, because a held key repeats with a count above 0;
		// returning true consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			imageStore.deleteAll(mContext);
			MyActivityManager.getInstance().exit();
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
