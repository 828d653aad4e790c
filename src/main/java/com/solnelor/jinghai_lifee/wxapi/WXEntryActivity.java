/*
 * Completes a WeChat login by taking the SDK's auth response and chaining four requests, each
 * started from the previous one's callback. The steps are: exchange the code for a token, fetch
 * the WeChat profile, log into the app server with openid, nickname and avatar, and load the
 * personal data. The third step saves an id with UserInfoUtils.saveId before the fourth reads the
 * user through UserInfoUtils.getUser. When ZgqFinalUtils.FENXIANG is false the activity finishes
 * at once. On success it closes the tracked activities and opens city selection or the main
 * screen.
 */
package com.solnelor.jinghai_lifee.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.solnelor.activity.login.ExitSelectCitysActivity;
import com.solnelor.activity.login.LoginActivity;
import com.solnelor.bean.DiSanFangBean;
import com.solnelor.bean.PersonalBean;
import com.solnelor.bean.WeiXinLoginGetTokenBean;
import com.solnelor.bean.WeiXinLoginGetUserinfoBean;
import com.solnelor.main.MainActivity;
import com.solnelor.utils.LogToast;
import com.solnelor.utils.ManagerActivityUtils;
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
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
	/**
	 * Set only when FENXIANG is on. The request callbacks use it for toasts and intents.
	 */
	private Context mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogToast.log("微信登录");
		if(!ZgqFinalUtils.FENXIANG){
			finish();
		}else{
			mContext = this;
			// Relies on the API object held statically by LoginActivity, which must already exist
			// when WeChat returns here. The handler then calls onReq or onResp.
			LoginActivity.api.handleIntent(getIntent(), this);
		}
	}

	@Override
	public void onReq(BaseReq req) {
		
	}

	@Override
	public void onResp(BaseResp resp) {
		if(!ZgqFinalUtils.FENXIANG){
			finish();
		}else{
			// Only ERR_OK continues. Any other code does nothing here and the activity stays open.
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				// The cast assumes the response came from a SendAuth request. Its one-time code is
				// exchanged for the token.
				String code = ((SendAuth.Resp)resp).code;
				getToken(code);
				break;

			}
		}
	}
	
	
	
	
	/**
	 * Holds the last personal-data reply from shuaxinLoginInfo.
	 */
	private PersonalBean mPersonalBean;
	private void getToken(String code) {
		// Sends the app id, app secret and auth code. A non-null reply is read as a token bean
		// whose access token and openid feed getUserInfo.
		GetDataAsyncFENG gs=new GetDataAsyncFENG(this, new IUpdateUI() {
			
			@Override
			public void updata(Object allData) {
				if (allData==null) {
					LogToast.toast(mContext, "登录失败,请重新登录!");
				}else{
					WeiXinLoginGetTokenBean getTokenBean=(WeiXinLoginGetTokenBean)allData;
					getUserInfo(getTokenBean.getAccess_token(), getTokenBean.getOpenid());
				}
			}
		},false,RequestBaseMapFENG.getToken(UrlConstants.WEIXIN_APP_ID,UrlConstants.WEIXIN_APP_SECRET,code));
		gs.execute(EFaceTypeFENG.URL_GET_GETTOKEN);
	}
	
	protected void getUserInfo(String token,String openid) {
		GetDataAsyncFENG gs=new GetDataAsyncFENG(this, new IUpdateUI() {
			
			@Override
			public void updata(Object allData) {
				// A failure only shows a toast and ends the chain. Otherwise the profile's openid,
				// nickname and avatar URL go to otherLogin.
				if (allData==null) {
					LogToast.toast(mContext, "登录失败,请重新登录!");
				}else{
					WeiXinLoginGetUserinfoBean userinfoBean=(WeiXinLoginGetUserinfoBean)allData;
					otherLogin(userinfoBean.getOpenid(), userinfoBean.getNickname(), userinfoBean.getHeadimgurl());
				}
			}
		},false,RequestBaseMapFENG.getUserinfo(token,openid));
		gs.execute(EFaceTypeFENG.URL_GET_GETUSERINFO);
	}
	
	
	private void otherLogin(String openid, String name,String img) {
		GetDataAsyncFENG gs=new GetDataAsyncFENG(this, new IUpdateUI() {
			
			@Override
			public void updata(Object allData) {
				if (allData==null) {
					LogToast.toast(mContext, "网络不给力");
				}else{
					// A reply of any other type is rejected with a toast before the cast.
					if (!(allData instanceof DiSanFangBean)) {
						LogToast.toast(mContext, "获取数据格式不对");
						return;
					}
					DiSanFangBean mTheeeLoginBean=(DiSanFangBean)allData;

					if (mTheeeLoginBean!=null&&mTheeeLoginBean.getSuccess()) {
						LogToast.toast(mContext, "登录成功");
						// Only the first data entry's id is stored, as a string. The personal-data
						// request that follows depends on it.
						UserInfoUtils.saveId(mContext, mTheeeLoginBean.getData().get(0).getId()+"");
						shuaxinLoginInfo();
					}else {
						LogToast.toast(mContext, "第三方登录失败");
					}
				}
			}
		},false,RequestBaseMapFENG.getOtherLogin(openid,"2",name,img));
		gs.doThread(EFaceTypeFENG.URL_GET_OTHERLOGIN);
	}
	
	
	private void shuaxinLoginInfo() {
		IUpdateUI ui = new IUpdateUI() {
			@Override
			public void updata(Object allData) {
				if (allData == null) {
					LogToast.toast(mContext, "网络不给力,自动加载中···");
					// On failure it retries after 3000 ms through a Handler on the current thread,
					// and stops retrying once the activity is finishing.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if (!isFinishing()) shuaxinLoginInfo();
						}
					}, 3000);
				} else {
					mPersonalBean = (PersonalBean) allData;
					if (!mPersonalBean.isSuccess()) {
						LogToast.toast(mContext, mPersonalBean.getMsg());
						return;
					} else {

						if (mPersonalBean != null
								&& mPersonalBean.getData() != null
								&& !mPersonalBean.getData().isEmpty()) {
							PersonalBean.Data dataMy = mPersonalBean.getData()
									.get(0);

							// An empty location sends the user to city selection. The tracked
							// activities are closed and this one finishes before returning.
							if (dataMy.getLocation().isEmpty()) {
								Intent mIntent = new Intent(mContext,
										ExitSelectCitysActivity.class);
								startActivity(mIntent);
								ManagerActivityUtils.getInstance().exit();
								finish();
								return;
							}

							// Closes the tracked activities and finishes this one. The main screen
							// is started only when ZgqFinalUtils.LOGIN is false.
							ManagerActivityUtils.getInstance().exit();
							finish();
							if (!ZgqFinalUtils.LOGIN) {
								Intent intent = new Intent(mContext,
										MainActivity.class);
								startActivity(intent);
							}
						}

					}

				}
			}
		};
		// Sends the user value that the earlier steps stored and expects a PersonalBean in the
		// callback.
		GetDataAsync mAsync = new GetDataAsync(this, ui, false,
				RequestBaseMap.getPersonalData(UserInfoUtils.getUser(this)));
		mAsync.doThread(EFaceType.URL_PERSONAL);
	}
	
}
