package com.solnelor.utils.youmeng;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.UMShareAPI;

/**
 * The Umeng share content of the screen (title, text, link; the picture has no use here), which
 * DialogFenXiangUtil's board shares, and the hand-over of share apps' sign-in results to Umeng.
 */
public class YouMengShouQuanContentUtil {
	static String title = "";
	static String text = "";
	static String targetUrl = "";

	private Activity activity;

	public YouMengShouQuanContentUtil(Activity activity) {
		this.activity = activity;
	}

	public void setShareContent(String title, String text, String image, String targetUrl) {
		YouMengShouQuanContentUtil.title = title;
		YouMengShouQuanContentUtil.text = text;
		YouMengShouQuanContentUtil.targetUrl = targetUrl;
	}

	public void handleResult(int requestCode, int resultCode, Intent data) {
		UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
	}
}
