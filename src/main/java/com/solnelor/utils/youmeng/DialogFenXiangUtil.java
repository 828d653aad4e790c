package com.solnelor.utils.youmeng;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.quavofen.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * The share board (custom_board): WeChat, WeChat moments, Weibo, Qzone, e-mail, SMS. A tap shares
 * the content set through YouMengShouQuanContentUtil and toasts how the share ended.
 */
public class DialogFenXiangUtil implements View.OnClickListener, UMShareListener {
	private Activity activity;
	private Dialog dialog;

	public DialogFenXiangUtil(Activity activity) {
		this.activity = activity;
	}

	public void showDialog(Activity context) {
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = LayoutInflater.from(context).inflate(R.layout.custom_board, null);
		int[] ids = { R.id.weichat, R.id.circle_of_friends, R.id.sina, R.id.qzone, R.id.e_mail, R.id.message, R.id.btn_cancel };
		for (int id : ids) {
			view.findViewById(id).setOnClickListener(this);
		}
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		SHARE_MEDIA platform;
		switch (v.getId()) {
		case R.id.weichat:
			platform = SHARE_MEDIA.WEIXIN;
			break;
		case R.id.circle_of_friends:
			platform = SHARE_MEDIA.WEIXIN_CIRCLE;
			break;
		case R.id.sina:
			platform = SHARE_MEDIA.SINA;
			break;
		case R.id.qzone:
			platform = SHARE_MEDIA.QZONE;
			break;
		case R.id.e_mail:
			platform = SHARE_MEDIA.EMAIL;
			break;
		case R.id.message:
			platform = SHARE_MEDIA.SMS;
			break;
		default:
			return;
		}
		new ShareAction(activity).setPlatform(platform).withTitle(YouMengShouQuanContentUtil.title)
				.withText(YouMengShouQuanContentUtil.text).withTargetUrl(YouMengShouQuanContentUtil.targetUrl)
				.setCallback(this).share();
	}

	@Override
	public void onResult(SHARE_MEDIA platform) {
		Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onError(SHARE_MEDIA platform, Throwable t) {
		Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCancel(SHARE_MEDIA platform) {
		Toast.makeText(activity, "分享取消", Toast.LENGTH_SHORT).show();
	}
}
