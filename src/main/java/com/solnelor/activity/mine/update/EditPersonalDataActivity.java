/*
 * Shows the signed-in user's profile and opens the screens that edit it. It loads the profile from
 * the server into the views, starts separate screens for nickname, password and city, and uploads
 * a new cropped avatar. The edit screens set the shared ZgqFinalUtils.REFRESH flag, and onResume
 * reloads the profile only when that flag is set, then clears it. The avatar path runs the pick
 * result (777) through a crop (999) into an upload, and a successful upload triggers another
 * profile load.
 */
package com.solnelor.activity.mine.update;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnelor.activity.login.ExitLoginActivity;
import com.solnelor.base.BaseActivity;
import com.solnelor.bean.PersonalBean;
import com.solnelor.bean.SuccessMsgBean;
import com.solnelor.utils.CameraAlbumDialog;
import com.solnelor.utils.LogToast;
import com.solnelor.utils.Utils;
import com.solnelor.utils.ZgqFinalUtils;
import com.solnelor.utils.headportrait.localimage.BitmapUtils;
import com.solnelor.utils.headportrait.networkimage.HeadImageLoad;
import com.solnelor.utils.http.IUpdateUI;
import com.solnelor.utils.http.operation.EFaceType;
import com.solnelor.utils.http.operation.GetDataAsync;
import com.solnelor.utils.http.operation.RequestBaseMap;
import com.solnelor.utils.http.url.UrlConstants;
import com.solnelor.utils.userinfo.UserInfoUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;
import com.quavofen.R;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * 编辑个人信息
 */
@ContentView(R.layout.activity_edit_personal_data_layout)
public class EditPersonalDataActivity extends BaseActivity {
	@ViewInject(R.id.zgq_title_text)
	private TextView mTextTitle;
	@ViewInject(R.id.edit_tv_name)
	private TextView mTextName;
	@ViewInject(R.id.edit_tv_city)
	private TextView mTextCity;
	@ViewInject(R.id.edit_tv_mobile)
	private TextView mTextMobile;
	@ViewInject(R.id.ll_openid)
	private LinearLayout mLayout;
	@ViewInject(R.id.edit_iv)
	private ImageView mImage;
	/**
	 * Reused for every screen this activity starts; it holds no state between clicks.
	 */
	private Intent mIntent;
	private PersonalBean mPersonalBean;
	private SuccessMsgBean mHeadeBean;
	private static Tencent mTencent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		getPersonalData();
	}
	private void initView() {
		mTextTitle.setText("编辑个人资料");
		// Kept so the logout branch of onClick can end the session.
		mTencent = Tencent.createInstance(UrlConstants.APP_ID,this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Reloads only after an edit screen has set the flag. Clearing it afterwards means a later
		// return without edits does not fetch again.
		if(ZgqFinalUtils.REFRESH) {
			getPersonalData();
		}
		ZgqFinalUtils.REFRESH = false;
	}
	@OnClick({R.id.rl_nc,R.id.zgq_title_back_btn,R.id.rl_szd,R.id.btn_exit,R.id.rl_mm,R.id.rl_tx})
	private void onClick(View view) {
		switch (view.getId()) {
		case R.id.rl_tx:
			CameraAlbumDialog dialog = new CameraAlbumDialog(this);
			dialog.showDialog();
			break;
		case R.id.rl_nc:
			mIntent = new Intent(this, UpdateNameActivity.class);
			startActivity(mIntent);
			break;
		case R.id.rl_mm:
			mIntent = new Intent(this, UpdatePwdActivity.class);
			startActivity(mIntent);
			break;
		case R.id.rl_szd:
			mIntent = new Intent(this, SelectCitysActivity.class);
			startActivity(mIntent);
			break;
		case R.id.btn_exit:
			// Logout closes this screen, ends the session, clears the stored user id and opens the
			// exit-login screen with request code 2.
			finish();
			mTencent.logout(this);
			UserInfoUtils.clearId(this);
			mIntent = new Intent(this,ExitLoginActivity.class);
			startActivityForResult(mIntent, 2);
			break;
		case R.id.zgq_title_back_btn:
			finish();
			break;
		default:
			break;
		}
	}
	/**
	 * Fetches the profile for the stored user and, on success, fills the avatar, name, city and
	 * phone views.
	 */
	private void getPersonalData() {
		IUpdateUI ui = new IUpdateUI() {
			@Override
			public void updata(Object allData) {
				// A null result means the request failed. It toasts and sends the same request
				// again after 3 s, unless the screen is finishing.
				if(allData == null) {
					LogToast.toast(getApplicationContext(), "网络不给力,自动加载中···");
					reloadLater(new Runnable() { @Override public void run() { getPersonalData(); } });
				} else {
					mPersonalBean = (PersonalBean)allData;
					if(!mPersonalBean.isSuccess()) {
						LogToast.toast(getApplicationContext(), mPersonalBean.getMsg());
					} else {
						// Only the first record of the list fills the views; a missing or empty
						// list leaves them unchanged.
						if(mPersonalBean.getData() != null && !mPersonalBean.getData().isEmpty()) {
							PersonalBean.Data data = mPersonalBean.getData().get(0);
							HeadImageLoad.loadImageHead(mImage, data.getImg() , getApplication());
							mTextName.setText(data.getNickname());
							mTextCity.setText(data.getLocation());
							mTextMobile.setText(data.getTelephone());
							// The ll_openid row is shown only when the profile has no openid.
							if(TextUtils.isEmpty(data.getOpenid())) {
								mLayout.setVisibility(View.VISIBLE);
							} else {
								mLayout.setVisibility(View.GONE);
							}
						}
					}
				}
			}
		};
		GetDataAsync async = new GetDataAsync(this, ui, false, RequestBaseMap.getPersonalData(UserInfoUtils.getUser(this)));
		async.doThread(EFaceType.URL_PERSONAL);
	}
	/**
	 * Sends the encoded avatar for the stored user. A null result only toasts and, unlike the
	 * profile load, is not retried.
	 */
	private void getUpdateHeadeData(String img) {
		IUpdateUI ui = new IUpdateUI() {
			@Override
			public void updata(Object allData) {
				if(allData == null) {
					LogToast.toast(getApplicationContext(), "网络不给力");
				} else {
					mHeadeBean = (SuccessMsgBean)allData;
					if(!mHeadeBean.isSuccess()) {
						LogToast.toast(getApplicationContext(), mHeadeBean.getMsg());
					} else {
						LogToast.toast(getApplicationContext(), mHeadeBean.getMsg());
						// On success the profile is fetched again so the new avatar appears.
						getPersonalData();
					}
				}
			}
		};
		GetDataAsync async = new GetDataAsync(this, ui, false, RequestBaseMap.getUpdateHeadeData(UserInfoUtils.getUser(this), img));
		async.doThread(EFaceType.URL_UPDATE_HEADE);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored for every request code.
		if (resultCode == RESULT_OK) {
			Uri uri = null;
			switch (requestCode) {
			case 777: // 选取图片后裁剪
				// With no Intent, the picked image is taken from the external-storage file named
				// by the "tempName" entry of the "temp" preferences.
				if (data != null) {
					uri = data.getData();
					System.out.println("Data");
				} else {
					System.out.println("File");
					String fileName = getSharedPreferences("temp",
							MODE_PRIVATE).getString(
							"tempName", "");
					uri = Uri.fromFile(new File(Environment
							.getExternalStorageDirectory(), fileName));
				}
				// Crops to 90 by 90 and passes 999, the request code that the next case handles.
				Utils.cropImage(uri, 90, 90, 999, this);
				break;
			case 999: // 裁剪完成，上传头像
				Log.e("TAG", "CROP_PICTURE" + data.getData());
				Bitmap photo = null;
				Uri photoUri = data.getData();
				// The crop result may come as a file Uri or as a Bitmap in the "data" extra. The
				// file is tried first; with neither, the avatar stays as it is.
				if (photoUri != null) {
					photo = BitmapFactory.decodeFile(photoUri.getPath());
				}
				if (photo == null) {
					Bundle extra = data.getExtras();
					if (extra != null && extra.get("data") != null) {
						photo = (Bitmap) extra.get("data");
						ByteArrayOutputStream stream = new ByteArrayOutputStream();
						photo.compress(Bitmap.CompressFormat.JPEG, 100, stream);
					}
				}
				if (photo == null) {// neither a file nor a bitmap came back: nothing to upload
					break;
				}
				// The bitmap becomes the string that the avatar upload request carries.
				String crop = BitmapUtils.sendPhoto(photo);
				getUpdateHeadeData(crop);
				break;
			default:
				break;
			}
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
