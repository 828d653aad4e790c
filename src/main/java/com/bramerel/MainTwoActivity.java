/*
 * Shows the device's images grouped by folder in a grid and passes a selection made one screen
 * deeper back to its caller. onCreate builds mGroups once through imagesByFolder and copies its
 * keys into mNames, so a grid position maps to a folder path through mNames, then to that folder's
 * image paths through mGroups. A tap starts MainThreeActivity with request code 100. When that
 * screen returns result code 200 with data, onActivityResult copies its "data" list into a new
 * result and finishes.
 */
package com.bramerel;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.quavofen.R;
import com.solnelor.base.BaseActivity;
import com.solnelor.utils.adapter.CommonAdapter;
import com.solnelor.utils.adapter.ViewHolder;
import com.solnelor.utils.headportrait.localimage.BitmapUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The album's folders (the device's images grouped by their folder). A folder opens
 * MainThreeActivity with its paths ("data") and the cap ("num"); the paths chosen there come back
 * to the caller as result code 100 with "data".
 */
public class MainTwoActivity extends BaseActivity {

	private GridView mGridView;
	/**
	 * The cap read from "num" (0 when absent) and forwarded unchanged to MainThreeActivity; this
	 * screen does not apply it.
	 */
	private int mNum;
	private LinkedHashMap<String, ArrayList<String>> mGroups;
	/**
	 * Folder paths in mGroups' insertion order; both the adapter and the click listener index into
	 * it, so it must stay in step with mGroups.
	 */
	private List<String> mNames;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_two_layout);
		mNum = getIntent().getIntExtra("num", 0);
		((TextView) findViewById(R.id.zgq_title_text)).setText("相册");
		findViewById(R.id.zgq_title_back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mGridView = (GridView) findViewById(R.id.main_grid);
		mGroups = imagesByFolder(this);
		// A key set has no index access, so the keys are copied into a list whose order matches
		// the map's.
		mNames = new ArrayList<String>(mGroups.keySet());
		mGridView.setAdapter(new CommonAdapter<String>(this, mNames, R.layout.item_main_two_layout) {
			@Override
			public void convert(ViewHolder helper, String item) {
				ArrayList<String> paths = mGroups.get(item);
				helper.setText(R.id.group_title, new File(item).getName());
				helper.setText(R.id.group_count, paths.size() + "张");
				// paths.get(0) is the folder's newest image, because imagesByFolder adds paths in
				// DATE_MODIFIED DESC order; a group is created only when a path is added to it, so
				// it is never empty.
				helper.setImageBitmap(R.id.group_image, BitmapUtils.convertToBitmap(paths.get(0), 100, 100));
			}
		});
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MainTwoActivity.this, MainThreeActivity.class);
				intent.putExtra("data", mGroups.get(mNames.get(position)));
				intent.putExtra("num", mNum);
				startActivityForResult(intent, 100);
			}
		});
	}

	/**
	 * The images of the media store, newest first, grouped by folder (folders in the order met);
	 * ImgAddFileListActivity's album reads them too.
	 */
	public static LinkedHashMap<String, ArrayList<String>> imagesByFolder(Context context) {
		LinkedHashMap<String, ArrayList<String>> groups = new LinkedHashMap<String, ArrayList<String>>();
		// The projection holds only DATA, so column 0 in the loop below is the file path.
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		if (cursor == null) {
			return groups;
		}
		while (cursor.moveToNext()) {
			String path = cursor.getString(0);
			// The group key is the containing directory, e.g. /sdcard/DCIM/Camera/a.jpg gives
			// /sdcard/DCIM/Camera.
			String parent = new File(path).getParent();
			// The first sighting of a directory creates its list; LinkedHashMap keeps that
			// first-seen order, so the folder holding the newest image comes first.
			if (!groups.containsKey(parent)) {
				groups.put(parent, new ArrayList<String>());
			}
			groups.get(parent).add(path);
		}
		cursor.close();
		return groups;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode is not checked, and results without code 200 or without data leave this
		// screen open on the folders.
		if (resultCode == 200 && data != null) {
			Intent intent = new Intent();
			intent.putExtra("data", data.getStringArrayListExtra("data"));
			setResult(100, intent);
			finish();
		}
	}
}
