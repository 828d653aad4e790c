/*
 * Three log-in routes here all end in getPersonal. Mobile and password go through login(); QQ goes
 * through qqListener to otherLogin; WeChat is handed to the WeChat app through the static api.
 * Each successful server answer stores the user id with UserInfoUtils.saveId before getPersonal
 * runs, and getPersonal builds its request from UserInfoUtils.getUser. Once the profile loads,
 * getPersonal finishes the screen, first starting selectCitysClass() when the first record's
 * location is empty; subclasses swap that class. Umeng analytics is told of resume and pause.
 */
package com.solnelor.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solnelor.base.BaseActivity;
import com.solnelor.bean.DiSanFangBean;
import com.solnelor.bean.LoginBean;
import com.solnelor.bean.PersonalBean;
import com.solnelor.utils.ManagerActivityUtils;
import com.solnelor.utils.Utils;
import com.solnelor.utils.ZgqFinalUtils;
import com.solnelor.utils.http.IUpdateUI;
import com.solnelor.utils.http.operation.EFaceType;
import com.solnelor.utils.http.operation.EFaceTypeFENG;
import com.solnelor.utils.http.operation.GetDataAsync;
import com.solnelor.utils.http.operation.GetDataAsyncFENG;
import com.solnelor.utils.http.operation.RequestBaseMap;
import com.solnelor.utils.http.operation.RequestBaseMapFENG;
import com.solnelor.utils.http.url.UrlConstants;
import com.solnelor.utils.userinfo.UserInfoUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.quavofen.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Log-in with mobile and password, or through WeChat or QQ. After a log-in the profile is read and
 * an account with no location is sent to pick one.
 */
@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity {
	/** The WeChat link; WXEntryActivity hands WeChat's answer to it. */
	public static IWXAPI api;
	/**
	 * The activity itself, kept so the anonymous callbacks can use it as the Context.
	 */
	private Context mContext;
	/**
	 * Set only once a QQ log-in starts, which is why onActivityResult checks it for null.
	 */
	private Tencent mTencent;
	@ViewInject(R.id.fml_title_text)
	private TextView mTitle;
	@ViewInject(R.id.login_mobile)
	private EditText mMobile;
	@ViewInject(R.id.login_pass)
	private EditText mPass;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// WXEntryActivity closes this screen through exit() once WeChat's log-in is done.
		ManagerActivityUtils.getInstance().addActivity(this);
		mTitle.setText("登录");
	}

	@OnClick({ R.id.fml_title_back_btn, R.id.login_btn, R.id.login_register, R.id.login_forget_pass,
			R.id.login_weixin, R.id.login_qq })
	private void onClick(View v) {
		// Back closes the screen; register and forgotten password open their own screens; the rest
		// start a log-in.
		switch (v.getId()) {
		case R.id.fml_title_back_btn:
			finish();
			break;
		case R.id.login_btn:
			login();
			break;
		case R.id.login_register:
			startActivity(new Intent(mContext, RegisterActivity.class));
			break;
		case R.id.login_forget_pass:
			startActivity(new Intent(mContext, ForgetPassActivity.class));
			break;
		case R.id.login_weixin:
			weixinLogin();
			break;
		case R.id.login_qq:
			qqLogin();
			break;
		default:
			break;
		}
	}

	private void login() {
		String mobile = mMobile.getText().toString().trim();
		String pass = mPass.getText().toString().trim();
		// Fields are trimmed first, so input of only spaces counts as empty; the format check runs
		// only on non-empty input.
		if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(pass)) {
			toast("信息不全");
		} else if (!Utils.isMobileRight(mobile)) {
			toast("手机格式不正确");
		} else {
			GetDataAsyncFENG gs = new GetDataAsyncFENG(this, new IUpdateUI() {

				@Override
				public void updata(Object allData) {
					// A null result is shown as a network failure.
					if (allData == null) {
						toast("网络不给力");
					} else {
						LoginBean mLoginBean = (LoginBean) allData;
						if (!mLoginBean.getSuccess()) {
							toast(mLoginBean.getMsg());
						} else {
							toast("登录成功");
							// The id of the first data record is saved as a string before the
							// profile request that follows.
							UserInfoUtils.saveId(mContext, mLoginBean.getData().get(0).getId() + "");
							getPersonal();
						}
					}
				}
			}, false, RequestBaseMapFENG.getLogin(mobile, pass));
			gs.doThread(EFaceTypeFENG.URL_GET_LOGIN);
		}
	}

	private void weixinLogin() {
		// The API object is created and registered with the app id on each tap, before the install
		// check.
		api = WXAPIFactory.createWXAPI(mContext, UrlConstants.WEIXIN_APP_ID, true);
		api.registerApp(UrlConstants.WEIXIN_APP_ID);
		// When WeChat is missing, the flags below stay as they were and no request is sent.
		if (!api.isWXAppInstalled()) {
			toast("您还未安装微信客户端");
			return;
		}
		// WXEntryActivity handles WeChat's answer only while FENXIANG is set; LOGIN tells it that
		// the main screen is already underneath.
		ZgqFinalUtils.FENXIANG = true;
		ZgqFinalUtils.LOGIN = true;
		SendAuth.Req req = new SendAuth.Req();
		// The scope asks for the user's profile, and WeChat sends the state value back with its
		// answer.
		req.scope = "snsapi_userinfo";
		req.state = "login";
		api.sendReq(req);
	}

	private void qqLogin() {
		// "all" asks QQ for every permission.
		mTencent = Tencent.createInstance(UrlConstants.APP_ID, getApplicationContext());
		mTencent.login(this, "all", qqListener);
	}

	private IUiListener qqListener = new IUiListener() {

		@Override
		public void onComplete(Object response) {
			try {
				JSONObject json = (JSONObject) response;
				// openid is final so that the inner listener can pass it to otherLogin.
				final String openid = json.getString("openid");
				mTencent.setOpenId(openid);
				// Token and expiry go onto mTencent before getQQToken(), so the profile request
				// below carries them.
				mTencent.setAccessToken(json.getString("access_token"), json.getString("expires_in"));
				// A second request fetches the nickname and avatar; optString gives "" for a
				// missing field.
				new UserInfo(mContext, mTencent.getQQToken()).getUserInfo(new IUiListener() {

					@Override
					public void onComplete(Object response) {
						JSONObject info = (JSONObject) response;
						otherLogin(openid, info.optString("nickname"), info.optString("figureurl_qq_2"));
					}

					@Override
					public void onError(UiError e) {
						toast("第三方登录失败");
					}

					@Override
					public void onCancel() {
						toast("取消登录");
					}
				});
			} catch (JSONException e) {
				// A response lacking openid, access_token or expires_in is reported as a failed
				// log-in.
				toast("第三方登录失败");
			}
		}

		@Override
		public void onError(UiError e) {
			toast("第三方登录失败");
		}

		@Override
		public void onCancel() {
			toast("取消登录");
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The QQ SDK needs this call to deliver its log-in result to qqListener.
		if (mTencent != null) {
			mTencent.onActivityResultData(requestCode, resultCode, data, qqListener);
		}
	}

	/** QQ log-in: type "1" (WeChat's is "2"). */
	private void otherLogin(String openid, String name, String img) {
		GetDataAsyncFENG gs = new GetDataAsyncFENG(this, new IUpdateUI() {

			@Override
			public void updata(Object allData) {
				if (allData == null) {
					toast("网络不给力");
				} else {
					DiSanFangBean mBean = (DiSanFangBean) allData;
					// Success follows the same path as the password log-in: save the id, then read
					// the profile.
					if (mBean.getSuccess()) {
						toast("登录成功");
						UserInfoUtils.saveId(mContext, mBean.getData().get(0).getId() + "");
						getPersonal();
					} else {
						toast("第三方登录失败");
					}
				}
			}
		}, false, RequestBaseMapFENG.getOtherLogin(openid, "1", name, img));
		gs.doThread(EFaceTypeFENG.URL_GET_OTHERLOGIN);
	}

	private void getPersonal() {
		GetDataAsync async = new GetDataAsync(this, new IUpdateUI() {

			@Override
			public void updata(Object allData) {
				if (allData == null) {
					toast("网络不给力");
					return;
				}
				PersonalBean mPersonalBean = (PersonalBean) allData;
				if (!mPersonalBean.isSuccess()) {
					toast(mPersonalBean.getMsg());
					return;
				}
				// Only a non-empty data list whose first record has an empty location leads to the
				// city picker; e.g. location "" starts the picker and then finishes, while a set
				// location just finishes.
				if (mPersonalBean.getData() != null && !mPersonalBean.getData().isEmpty()
						&& mPersonalBean.getData().get(0).getLocation().isEmpty()) {
					startActivity(new Intent(mContext, selectCitysClass()));
				}
				// Reached on any loaded profile; a null result or a failed answer returns earlier
				// and keeps the screen open with a toast.
				finish();
			}
		}, false, RequestBaseMap.getPersonalData(UserInfoUtils.getUser(this)));
		async.doThread(EFaceType.URL_PERSONAL);
	}

	/** Where an account with no location picks one. */
	protected Class<?> selectCitysClass() {
		return SelectCitysActivity.class;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng's session tracking needs onResume and onPause called in pairs.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
