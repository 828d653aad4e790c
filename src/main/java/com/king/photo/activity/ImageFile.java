/*
 * Reads every image path from the media store, newest by DATE_ADDED first, into paths and shows
 * them in a grid where a tap toggles the path's membership in chosen. The cap counts the photos
 * already in Bimp.tempSelectBitmap plus those chosen here against PublicFinal.NUM. The ok button
 * turns the chosen paths into scaled bitmaps through PictureUtil and appends them to the shared
 * list. The back button only finishes.
 */
package com.king.photo.activity;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.bramerel.utils.PictureUtil;
import com.bramerel.utils.PublicFinal;
import com.king.photo.util.Bimp;
import com.king.photo.util.ImageItem;
import com.quavofen.R;
import com.solnelor.utils.adapter.CommonAdapter;
import com.solnelor.utils.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The album: the device's photos, newest first. Taps choose photos (with those already picked, at
 * most 8); "完成" adds them to Bimp.tempSelectBitmap and returns to the writing screen, which
 * reloads its grid in onRestart.
 */
public class ImageFile extends Activity implements View.OnClickListener {
	private List<String> paths = new ArrayList<String>();
	private List<String> chosen = new ArrayList<String>();
	private CommonAdapter<String> adapter;
	private TextView okButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plugin_camera_show_all_photo);
		// The projection holds only DATA, so column 0 is the file path.
		Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		// A null cursor leaves paths empty and the grid blank.
		if (c != null) {
			while (c.moveToNext()) {
				paths.add(c.getString(0));
			}
			c.close();
		}
		okButton = (TextView) findViewById(R.id.showallphoto_ok_button);
		okButton.setOnClickListener(this);
		findViewById(R.id.showallphoto_back).setOnClickListener(this);
		GridView grid = (GridView) findViewById(R.id.showallphoto_myGrid);
		adapter = new CommonAdapter<String>(this, paths, R.layout.plugin_camera_select_imageview) {
			@Override
			public void convert(ViewHolder helper, String item) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Decodes at 1/8 of each side for the thumbnail, e.g. 4000x3000 becomes 500x375.
				options.inSampleSize = 8;
				helper.setImageBitmap(R.id.image_view, BitmapFactory.decodeFile(item, options));
				helper.getView(R.id.choosedbt).setVisibility(chosen.contains(item) ? View.VISIBLE : View.GONE);
			}
		};
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = paths.get(position);
				if (chosen.contains(path)) {
					chosen.remove(path);
				} else if (Bimp.tempSelectBitmap.size() + chosen.size() >= PublicFinal.NUM) {
					Toast.makeText(ImageFile.this, R.string.only_choose_num, Toast.LENGTH_SHORT).show();
					// Returning skips the relabel and refresh because nothing changed.
					return;
				} else {
					chosen.add(path);
				}
				// The count in the label covers this screen's picks only, not the photos already
				// in the shared list.
				okButton.setText(getString(R.string.finish) + "(" + chosen.size() + ")");
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.showallphoto_ok_button) {
			for (String path : chosen) {
				ImageItem item = new ImageItem();
				// PictureUtil decodes at a power-of-two scale of about 480x800, which is larger
				// than the 1/8 grid thumbnail.
				item.setBitmap(PictureUtil.getSmallBitmap(path));
				Bimp.tempSelectBitmap.add(item);
			}
		}
		// Both the ok and back buttons finish; only ok has added anything first.
		finish();
	}
}
