/*
 * Shows an array of image addresses in a ViewPager, each page a new ImageView filled by ImageLoad.
 * The pager adds and removes page views itself as the user swipes, using each view as its own key.
 * The back button closes the screen.
 */
package com.solnelor.activity.square;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solnelor.base.BaseActivity;
import com.solnelor.utils.http.downlodeimage.ImageLoad;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.quavofen.R;

/**
 * A post's or comment's pictures full screen, one a page: "images" (their addresses; none when
 * absent), starting at picture "ID".
 */
@ContentView(R.layout.activity_image_preview)
public class ImageViewPreviewActivity extends BaseActivity {
	@ViewInject(R.id.gallery)
	private ViewPager mPager;
	private String[] images;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		images = getIntent().getStringArrayExtra("images");
		// With an empty array the pager has zero pages, so instantiateItem is never called and
		// images.length is always safe to read.
		if (images == null) {
			images = new String[0];
		}
		mPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return images.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// The object returned by instantiateItem is the view itself, which is why this is
				// an identity check and why destroyItem casts it back to a View.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView imageView = new ImageView(ImageViewPreviewActivity.this);
				ImageLoad.loadImage(imageView, images[position], ImageViewPreviewActivity.this);
				container.addView(imageView);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// ViewPager clamps an "ID" past the last page to the last page; with no pages it shows
		// nothing.
		mPager.setCurrentItem(getIntent().getIntExtra("ID", 0));
	}

	@OnClick(R.id.image_back)
	public void onClick(View v) {
		finish();
	}
}
