/*
 * Shows the usage agreement page in an embedded WebView under a title bar whose back button closes
 * the screen. The views are injected from the layout before onCreate calls initView. The nested
 * client keeps link taps inside the same WebView.
 */
package com.solnelor.activity.login;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.solnelor.base.BaseActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.quavofen.R;

@ContentView(R.layout.activity_argement)
public class AgreementActivity extends BaseActivity {
	@ViewInject(R.id.fml_title_text)
	private TextView mTitle;
	@ViewInject(R.id.WebView)
	private WebView mWebView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}
	private void initView(){
		mTitle.setText("使用协议");
		// Set before loading, so links tapped on the agreement page are routed through
		// myWebViewClient.
		mWebView.setWebViewClient(new myWebViewClient());
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setUseWideViewPort(true); 
		mWebView.loadUrl("http://api.example/index.php?c=forumapi&a=xieyi");
	}
	 @OnClick({R.id.fml_title_back_btn})
		private void oonClick(View v) {
			switch (v.getId()) {
			case R.id.fml_title_back_btn:
				finish();
				break;
			default:
				break;
			}
		}	
	class myWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

	//umeng数据收集
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
