package com.solnelor.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.quavofen.R;

/**
 * Asks for the shop's picture: "打开相机" starts the camera for request 666 (thumbnail Bitmap in the
 * "data" extra), "进入相册" the album for request 888 (the image's Uri as the result's data).
 */
public class ShopCameraAlbumDialog implements View.OnClickListener {

	protected Activity activity;
	protected Dialog dialog;

	public ShopCameraAlbumDialog(Activity activity) {
		this.activity = activity;
	}

	public void showDialog() {
		View view = LayoutInflater.from(activity).inflate(R.layout.dialog_camore_layout, null);
		view.findViewById(R.id.dialog_btn_dkxj).setOnClickListener(this);
		view.findViewById(R.id.dialog_btn_jrxc).setOnClickListener(this);
		view.findViewById(R.id.btn_cancel).setOnClickListener(this);
		dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		switch (v.getId()) {
		case R.id.dialog_btn_dkxj:	//打开相机
			activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 666);
			break;
		case R.id.dialog_btn_jrxc:	//进入相册
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			activity.startActivityForResult(intent, 888);
			break;
		default:
			break;
		}
	}
}
