package com.solnelor.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.quavofen.R;

import java.io.File;

/**
 * Asks where the new avatar comes from, both for request 777: "打开相机" has the camera write the
 * photo to a file under external storage whose name it keeps in the "temp" preferences under
 * "tempName" (the result then carries no data); "进入相册" returns the picked image's Uri. The same
 * dialog as ShopCameraAlbumDialog's.
 */
public class CameraAlbumDialog extends ShopCameraAlbumDialog {

	public CameraAlbumDialog(Activity activity) {
		super(activity);
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		switch (v.getId()) {
		case R.id.dialog_btn_dkxj:	//打开相机
			String fileName = System.currentTimeMillis() + ".jpg";
			activity.getSharedPreferences("temp", Context.MODE_PRIVATE).edit()
					.putString("tempName", fileName).commit();
			Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			camera.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(Environment.getExternalStorageDirectory(), fileName)));
			activity.startActivityForResult(camera, 777);
			break;
		case R.id.dialog_btn_jrxc:	//进入相册
			Intent album = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			activity.startActivityForResult(album, 777);
			break;
		default:
			break;
		}
	}
}
