/*
 * Shows a title-less share board and, on a platform button, shares the title, text and link held
 * in YouMengShouQuanContentUtil's static fields through the Umeng ShareAction, with this object as
 * the callback that toasts the outcome. IDS and PLATFORMS are parallel arrays: the button at index
 * i shares to PLATFORMS[i]. showDialog must run before any click, since onClick dismisses the
 * dialog it made.
 */
package com.solnelor.utils.youmeng;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.quavofen.R;
import com.solnelor.utils.LogToast;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * The share board (custom_board): WeChat, WeChat moments, Weibo, Qzone, e-mail, SMS. A tap shares
 * the content set through YouMengShouQuanContentUtil and toasts how the share ended.
 */
public class DialogFenXiangUtil implements View.OnClickListener, UMShareListener {
	/** The board's buttons and the platform each shares to. */
	private static final int[] IDS = { R.id.weichat, R.id.circle_of_friends, R.id.sina, R.id.qzone, R.id.e_mail, R.id.message };
	/**
	 * Must keep the same length and order as IDS; onClick pairs them by index.
	 */
	private static final SHARE_MEDIA[] PLATFORMS = { SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA,
			SHARE_MEDIA.QZONE, SHARE_MEDIA.EMAIL, SHARE_MEDIA.SMS };

	private Activity activity;
	private Dialog dialog;

	public DialogFenXiangUtil(Activity activity) {
		this.activity = activity;
	}

	/**
	 * The board is built with the activity passed here, while sharing and toasts use the one given
	 * to the constructor.
	 */
	public void showDialog(Activity context) {
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = LayoutInflater.from(context).inflate(R.layout.custom_board, null);
		for (int id : IDS) {
			view.findViewById(id).setOnClickListener(this);
		}
		view.findViewById(R.id.btn_cancel).setOnClickListener(this);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		// Dismisses first, so cancel and every platform button close the board; cancel matches no
		// id in IDS and shares nothing.
		dialog.dismiss();
		for (int i = 0; i < IDS.length; i++) {
			if (v.getId() == IDS[i]) {
				new ShareAction(activity).setPlatform(PLATFORMS[i]).withTitle(YouMengShouQuanContentUtil.title)
						.withText(YouMengShouQuanContentUtil.text).withTargetUrl(YouMengShouQuanContentUtil.targetUrl)
						.setCallback(this).share();
			}
		}
	}

	@Override
	public void onResult(SHARE_MEDIA platform) {
		LogToast.toast(activity, "分享成功");
	}

	@Override
	public void onError(SHARE_MEDIA platform, Throwable t) {
		LogToast.toast(activity, "分享失败");
	}

	@Override
	public void onCancel(SHARE_MEDIA platform) {
		LogToast.toast(activity, "分享取消");
	}
}
