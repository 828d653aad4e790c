/*
 * Shows a web page whose URL comes from the "url" intent extra, under a fixed title with a back
 * button. When the extra is missing or empty, a message appears and nothing is loaded.
 */
package com.solnelor.activity.square;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.solnelor.base.BaseActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.quavofen.R;

/**
 * 海淘详情网页界面
 */
@ContentView(R.layout.activity_haitaosaleweb)
public class HaiTaoSaleWebActivity extends BaseActivity  {

	@ViewInject(R.id.fml_title_text)
	private TextView mTitle;


	/**
	 * 图文详情
	 */
	@ViewInject(R.id.haitaosale_webview)
	private WebView mWebView;


	private String url;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		// initView must run first because it sets the url field that initHttpWeb reads.
		initHttpWeb();
	}

	private void initView() {
		url = getIntent().getStringExtra("url");
		mTitle.setText("详情页");
	}

	@OnClick({ R.id.fml_title_back_btn })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.fml_title_back_btn://返回
			finish();
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("deprecation")
	private void initHttpWeb() {
		// TextUtils.isEmpty covers both a missing extra, which gives null, and an empty string.
		if(TextUtils.isEmpty(url)){
			toast("暂无信息");
		}else{
			mWebView.setWebViewClient(new myWebViewClient());
			mWebView.getSettings().supportZoom();
			mWebView.getSettings().setUseWideViewPort(true);
			mWebView.loadUrl(url);
		}
	}

	class myWebViewClient extends WebViewClient {
		/**
		 * Loads every navigated link in the same WebView, so the back button closes the whole
		 * screen.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

}
