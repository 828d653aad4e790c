/*
 * Builds a forum post from the form and the shared static photo list Bimp.tempSelectBitmap, then
 * sends it with GetDataAsyncLIU. The grid's adapter wraps that static list itself, so the album
 * (ImageFile), the gallery and the camera result all change what the grid shows; onRestart and
 * onActivityResult refresh it. publish checks the title, the text and the network, then encodes
 * each photo with BitmapUtils.AppendBitmapString. A successful reply clears the static list, posts
 * an EventBean and closes the screen. Leaving with back also clears the list, so picked photos do
 * not carry into the next post.
 */
package com.solnelor.activity.square;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.solnelor.base.BaseActivity;
import com.solnelor.bean.BaseBean;
import com.solnelor.bean.EventBean;
import com.solnelor.utils.BitmapUtils;
import com.solnelor.utils.adapter.CommonAdapter;
import com.solnelor.utils.adapter.ViewHolder;
import com.solnelor.utils.http.IUpdateUI;
import com.solnelor.utils.http.NetUtils;
import com.solnelor.utils.http.operation.EFaceTypeLIU;
import com.solnelor.utils.http.operation.GetDataAsyncLIU;
import com.solnelor.utils.http.operation.RequestBaseMapLIU;
import com.solnelor.utils.userinfo.UserInfoUtils;
import com.king.photo.activity.GalleryActivity;
import com.king.photo.activity.ImageFile;
import com.king.photo.util.Bimp;
import com.king.photo.util.ImageItem;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.bramerel.utils.PictureUtil;
import com.quavofen.R;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 发帖: a new post in board "cate_id" (its label "name" in the title) with title, text, up to 8
 * photos (camera or album, in Bimp.tempSelectBitmap as TieDetailActivity picks them) and a
 * contact. Once sent, the board's lists refresh (EventBean) and the screen closes.
 */
@ContentView(R.layout.activity_create_tie)
public class CreateTieActivity extends BaseActivity {
	@ViewInject(R.id.title)
	private TextView mTitleView;
	@ViewInject(R.id.title_edit)
	private EditText mTitleEdit;
	@ViewInject(R.id.content_edit)
	private EditText mContentEdit;
	@ViewInject(R.id.name)
	private EditText mNameEdit;
	@ViewInject(R.id.phone)
	private EditText mPhoneEdit;
	@ViewInject(R.id.address)
	private EditText mAddressEdit;
	@ViewInject(R.id.noScrollgridview)
	private GridView mGridView;

	private CommonAdapter<ImageItem> adapter;
	/**
	 * Overwritten in onCreate by the "cate_id" extra, which is null if the caller sent none.
	 */
	private String cate_id = "";
	private File tempFile;
	/**
	 * Request code for the camera; onActivityResult acts only on results that carry it.
	 */
	private static final int TAKE_PICTURE = 2;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		cate_id = getIntent().getStringExtra("cate_id");
		mTitleView.setText(getIntent().getStringExtra("name"));
		// The adapter holds the live static list, not a copy, so any change made elsewhere needs
		// notifyDataSetChanged before the grid shows it.
		adapter = new CommonAdapter<ImageItem>(this, Bimp.tempSelectBitmap, R.layout.item_published_grida) {
			@Override
			public void convert(ViewHolder helper, ImageItem item) {
				helper.setImageBitmap(R.id.item_grida_image, item.getBitmap());
			}
		};
		mGridView.setAdapter(adapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(CreateTieActivity.this, GalleryActivity.class);
				intent.putExtra("position", "1");
				// "ID" is the tapped cell's index, which is also its index in
				// Bimp.tempSelectBitmap.
				intent.putExtra("ID", position);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onRestart() {
		// The album and the gallery change Bimp.tempSelectBitmap.
		adapter.notifyDataSetChanged();
		super.onRestart();
	}

	@OnClick({ R.id.back, R.id.publish, R.id.take_photo, R.id.take_camera })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			onBackPressed();
			break;
		case R.id.publish:
			publish();
			break;
		case R.id.take_photo:
			Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// Each shot gets a new file named after the current milliseconds; tempFile is read
			// back in onActivityResult.
			tempFile = new File(Environment.getExternalStorageDirectory(),
					String.valueOf(System.currentTimeMillis()) + ".jpg");
			// The camera writes the full-size image to this file, and onActivityResult then loads
			// a reduced copy through getSmallBitmap.
			openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
			startActivityForResult(openCameraIntent, TAKE_PICTURE);
			break;
		case R.id.take_camera:
			startActivity(new Intent(this, ImageFile.class));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled capture is ignored. A photo taken while 8 are already held is dropped
		// without a message, which keeps the post at 8 photos at most.
		if (requestCode == TAKE_PICTURE && resultCode == RESULT_OK && Bimp.tempSelectBitmap.size() < 8) {
			ImageItem takePhoto = new ImageItem();
			takePhoto.setBitmap(PictureUtil.getSmallBitmap(tempFile.getAbsolutePath()));
			Bimp.tempSelectBitmap.add(takePhoto);
			adapter.notifyDataSetChanged();
		}
	}

	private void publish() {
		String title = mTitleEdit.getText().toString().trim();
		String content = mContentEdit.getText().toString().trim();
		// The text is trimmed first, so a title made only of spaces counts as empty.
		if (title.equals("")) {
			toast("标题不能为空");
			return;
		}
		if (content.equals("")) {
			toast("内容不能为空");
			return;
		}
		if (!NetUtils.isConnected(this)) {
			toast("网络未连接...");
			return;
		}
		// Photos are encoded in the order of the static list, which is the order shown in the
		// grid.
		List<Bitmap> bitmaps = new ArrayList<Bitmap>();
		for (ImageItem item : Bimp.tempSelectBitmap) {
			bitmaps.add(item.getBitmap());
		}
		GetDataAsyncLIU gs = new GetDataAsyncLIU(this, new IUpdateUI() {
			@Override
			public void updata(Object allData) {
				// A null reply means the request itself failed; the form and the photos stay, so
				// the user can send again.
				if (allData == null) {
					toast("网络不给力");
				} else {
					BaseBean bean = (BaseBean) allData;
					toast(bean.getMsg());
					// On a failed publish the server's msg is shown and nothing is cleared.
					if (bean.getSuccess()) {
						Bimp.tempSelectBitmap.clear();
						// Bimp.max is reset together with the list, in the same way onBackPressed
						// does it.
						Bimp.max = 0;
						// EventBean(true) tells the board's lists to refresh before this screen
						// closes.
						EventBus.getDefault().post(new EventBean(true));
						finish();
					}
				}
			}
		}, true, RequestBaseMapLIU.getCreateTie(cate_id, UserInfoUtils.getUser(this), title, content,
				mNameEdit.getText().toString().trim(), mPhoneEdit.getText().toString().trim(),
				mAddressEdit.getText().toString().trim(), BitmapUtils.AppendBitmapString(bitmaps)));
		// The request starts only here; URL_ADD_TIE picks the endpoint, and the parameters were
		// already built in the constructor.
		gs.doThread(EFaceTypeLIU.URL_ADD_TIE);
	}

	@Override
	public void onBackPressed() {
		// The picked photos are static; they are dropped on leaving, as TieDetailActivity does.
		Bimp.max = 0;
		Bimp.tempSelectBitmap.clear();
		super.onBackPressed();
	}
}
