/*
 * Pages through image addresses in a ViewPager, each page a new ImageView filled by ImageLoad that
 * closes the screen when tapped. The pager adds and removes the page views itself as the user
 * swipes, using each view as its own key.
 */
package com.solnelor.activity.square;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.quavofen.R;
import com.solnelor.base.BaseActivity;
import com.solnelor.utils.http.downlodeimage.ImageLoad;

/**
 * A shop's photos full screen, one a page: "images" (their addresses), starting at photo "id". A
 * tap on a photo closes the screen.
 */
@ContentView(R.layout.activity_phono_viewpager_layout)
public class PhonoViewPagerActivity extends BaseActivity {
	@ViewInject(R.id.viewpager)
	private ViewPager mPager;
	private String[] images;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		images = getIntent().getStringArrayExtra("images");
		mPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return images.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView imageView = new ImageView(PhonoViewPagerActivity.this);
				ImageLoad.loadImage(imageView, images[position], PhonoViewPagerActivity.this);
				// Every page gets its own listener, so a tap on any photo closes the screen.
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				container.addView(imageView);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// The starting page comes from "id"; ViewPager clamps a value past the last page to the
		// last page.
		mPager.setCurrentItem(getIntent().getIntExtra("id", 0));
	}
}
