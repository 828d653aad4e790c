package com.solnelor.utils;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps followed links inside the same WebView rather than an outside browser.
 */
public class MyCustomWebViewClient extends WebViewClient {

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
