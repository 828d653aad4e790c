/*
 * A two-step image picker inside one activity. showFolders and showImages swap the content view,
 * and mInFolder records which one is showing so that onBackPressed can step back from images to
 * folders. The folder groups come from MainTwoActivity.imagesByFolder and are read once in
 * onCreate. mChosen holds the ticked paths while a folder's grid is open and is cleared on the way
 * back to the folders. The done button hands mChosen to done(), which a subclass can override, and
 * then finishes the activity.
 */
package com.example.logic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Toast;

import com.bramerel.MainTwoActivity;
import com.quavofen.R;
import com.solnelor.activity.square.MyBianJiGoodsActivity;
import com.solnelor.utils.adapter.CommonAdapter;
import com.solnelor.utils.adapter.ViewHolder;
import com.solnelor.utils.dataxiangguan.ImageRelatedDbImp;
import com.solnelor.utils.headportrait.localimage.BitmapUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Picks a shop's photos: the device's images by folder (imgfilelist), then a folder's images
 * (photogrally) to tick, at most "aa" of them. "完成" writes them into the local image store,
 * appended when "bb" is "bb", else in place of the photo at that position, and brings the form back
 * (its onNewIntent): "form" names it, MyBianJiGoodsActivity when absent.
 */
public class ImgAddFileListActivity extends Activity {
	/**
	 * The raw "bb" extra: either the literal "bb" or a decimal position. It is protected so that
	 * subclasses can read it in their done().
	 */
	protected String replacePosition;
	/**
	 * Parsed from "aa"; Integer.parseInt throws NumberFormatException if the extra is null or not
	 * a decimal number.
	 */
	private int max;
	private LinkedHashMap<String, ArrayList<String>> mGroups;
	private List<String> mNames;
	private ArrayList<String> mChosen = new ArrayList<String>();
	/**
	 * True while the image grid is showing, false on the folder list.
	 */
	private boolean mInFolder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		max = Integer.parseInt(getIntent().getStringExtra("aa"));
		replacePosition = getIntent().getStringExtra("bb");
		mGroups = MainTwoActivity.imagesByFolder(this);
		mNames = new ArrayList<String>(mGroups.keySet());
		showFolders();
	}

	private void showFolders() {
		mInFolder = false;
		setContentView(R.layout.imgfilelist);
		ListView listView = (ListView) findViewById(R.id.listView1);
		// A new adapter is made on each call because setContentView has just replaced the views.
		listView.setAdapter(new CommonAdapter<String>(this, mNames, R.layout.imgfileadapter) {
			@Override
			public void convert(ViewHolder helper, String item) {
				ArrayList<String> paths = mGroups.get(item);
				// paths.get(0) is the folder's newest image, given imagesByFolder's ordering.
				helper.setImageBitmap(R.id.filephoto_imgview, BitmapUtils.convertToBitmap(paths.get(0), 100, 100));
				helper.setText(R.id.filename_textview, new File(item).getName());
				helper.setText(R.id.filecount_textview, paths.size() + "张");
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showImages(mGroups.get(mNames.get(position)));
			}
		});
	}

	private void showImages(final ArrayList<String> paths) {
		mInFolder = true;
		setContentView(R.layout.photogrally);
		final Button done = (Button) findViewById(R.id.button3);
		// The label shows the ticked count over the cap, e.g. two ticked with max 5 reads (2/5).
		done.setText("完成(" + mChosen.size() + "/" + max + ")");
		GridView grid = (GridView) findViewById(R.id.gridView1);
		final CommonAdapter<String> adapter = new CommonAdapter<String>(this, paths, R.layout.imgsitem) {
			@Override
			public void convert(ViewHolder helper, String item) {
				// The check box follows membership in mChosen rather than the cell's own state, so
				// recycled cells show the right tick.
				helper.setImageBitmap(R.id.imageView1, BitmapUtils.convertToBitmap(item, 100, 100));
				((CheckBox) helper.getConvertView().findViewById(R.id.checkBox1)).setChecked(mChosen.contains(item));
			}
		};
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = paths.get(position);
				// A ticked path is unticked, and a new path is added only while below max; e.g.
				// with max 3 and three ticked, a fourth tap shows the toast and leaves mChosen as
				// it was.
				if (mChosen.contains(path)) {
					mChosen.remove(path);
				} else if (mChosen.size() < max) {
					mChosen.add(path);
				} else {
					Toast.makeText(ImgAddFileListActivity.this, "最多选择" + max + "张", Toast.LENGTH_SHORT).show();
				}
				done.setText("完成(" + mChosen.size() + "/" + max + ")");
				// Rebinding the cells redraws the check boxes from mChosen.
				adapter.notifyDataSetChanged();
			}
		});
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With nothing ticked the picker stays open.
				if (mChosen.isEmpty()) {
					Toast.makeText(ImgAddFileListActivity.this, "请选择图片", Toast.LENGTH_SHORT).show();
				} else {
					done(mChosen);
					// done() has already started the form, so finishing removes the picker from
					// the back stack.
					finish();
				}
			}
		});
	}

	/** Stores the chosen paths and shows the form again. */
	protected void done(ArrayList<String> files) {
		ImageRelatedDbImp store = new ImageRelatedDbImp();
		// With "bb" every chosen path is appended; otherwise replacePosition is parsed as an index
		// and only the first path is stored, e.g. "2" with [a, b] stores a at 2 and drops b.
		if ("bb".equals(replacePosition)) {
			store.saveStringList(this, files);
		} else {
			store.saveImageUrl(this, Integer.parseInt(replacePosition), files.get(0));
		}
		// "form" carries a Class as a serializable extra; when it is absent, MyBianJiGoodsActivity
		// is the target.
		Class<?> form = (Class<?>) getIntent().getSerializableExtra("form");
		Intent intent = new Intent(this, form == null ? MyBianJiGoodsActivity.class : form);
		// CLEAR_TOP removes the activities above an existing instance of the form, and SINGLE_TOP
		// delivers this intent to that instance through onNewIntent instead of creating a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}

	/** Back from a folder's images goes back to the folders. */
	@Override
	public void onBackPressed() {
		if (mInFolder) {
			// Clearing means ticks do not carry from one folder into the next.
			mChosen.clear();
			showFolders();
		} else {
			super.onBackPressed();
		}
	}
}
