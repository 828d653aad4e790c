/*
 * Sets up the WebView with the given id in an activity: turns JavaScript on, sets
 * MyCustomWebViewClient and a default chrome client, uses overlay scrollbars, then loads the URL.
 */
package com.solnelor.utils;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class MyWebViewUtil extends Activity {
	
	public static void myWebViewUtil(Activity context,int viewId,String url){
		WebView mainWebView = (WebView) context.findViewById(viewId);
		mainWebView.getSettings().setJavaScriptEnabled(true);  
		mainWebView.setWebViewClient(new MyCustomWebViewClient());  
		mainWebView.setWebChromeClient(new WebChromeClient()); 
		mainWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		mainWebView.loadUrl(url);
		
	}
	
	
}
