/*
 * Pages through Bimp.tempSelectBitmap in a ViewPager whose adapter reads the shared list on every
 * call, so the pages follow the list as it changes. Delete removes the entry on the current page
 * and lowers Bimp.max. It then either closes the screen when nothing is left or forces every page
 * to rebuild.
 */
package com.king.photo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.king.photo.util.Bimp;
import com.quavofen.R;

/**
 * The picked photos (Bimp.tempSelectBitmap) full size, from photo "ID" on; "删除" drops the one on
 * screen. Back and "完成" return to the writing screen, which reloads its grid in onRestart.
 */
public class GalleryActivity extends Activity implements View.OnClickListener {
	private ViewPager pager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plugin_camera_gallery);
		pager = (ViewPager) findViewById(R.id.gallery01);
		pager.setAdapter(new PhotoAdapter());
		// Opens at the "ID" extra, or 0 when it is absent.
		pager.setCurrentItem(getIntent().getIntExtra("ID", 0));
		findViewById(R.id.gallery_back).setOnClickListener(this);
		findViewById(R.id.send_button).setOnClickListener(this);
		findViewById(R.id.gallery_del).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.gallery_del) {
			// Uses the int overload of List.remove, so the entry at the current index is removed.
			Bimp.tempSelectBitmap.remove(pager.getCurrentItem());
			// max drops along with the list, but not below zero.
			if (Bimp.max > 0) {
				Bimp.max--;
			}
			if (Bimp.tempSelectBitmap.isEmpty()) {
				finish();
			} else {
				// Because getItemPosition answers POSITION_NONE, this destroys and re-creates
				// every page, so pages that shifted down one index after the removal show the
				// right bitmap.
				pager.getAdapter().notifyDataSetChanged();
			}
		} else {
			// Back and send both just close the screen.
			finish();
		}
	}

	class PhotoAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return Bimp.tempSelectBitmap.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// Rebuild every page after a delete.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page gets a fresh ImageView, added to the container and returned as the page
			// key; isViewFromObject matches it by identity.
			ImageView image = new ImageView(GalleryActivity.this);
			image.setImageBitmap(Bimp.tempSelectBitmap.get(position).getBitmap());
			container.addView(image);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
