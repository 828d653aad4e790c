package com.example.logic;

import android.content.Intent;

import com.solnelor.activity.square.MyUpdateGoodsActivity;

import java.util.ArrayList;

/**
 * The photo picker of the shop editor: the same folders and ticks as ImgAddFileListActivity, but
 * the store is left alone. MyUpdateGoodsActivity comes back (its onNewIntent) with "image" ("add"
 * when "bb" is "bb", else the position replaced) and "files", the chosen paths, to upload them.
 */
public class ImgUpdateFileListActivity extends ImgAddFileListActivity {

	@Override
	protected void done(ArrayList<String> files) {
		Intent intent = new Intent(this, MyUpdateGoodsActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("image", "bb".equals(replacePosition) ? "add" : replacePosition);
		intent.putStringArrayListExtra("files", files);
		startActivity(intent);
	}
}
