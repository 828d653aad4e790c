package com.solnelor.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;

import com.lidroid.xutils.ViewUtils;
import com.solnelor.utils.LogToast;

/**
 * Base of the app's screens: onCreate runs the xUtils injection (@ContentView, @ViewInject,
 * @OnClick), so subclasses use their views right after super.onCreate.
 */
public class BaseActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
	}

	/** Sends a failed load again after 3 s, unless the screen is finishing by then. */
	public void reloadLater(final Runnable load) {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!isFinishing()) {
					load.run();
				}
			}
		}, 3000);
	}

	public void toast(String msg) {
		LogToast.toast(this, msg);
	}

	public void log(String msg) {
		LogToast.log(msg);
	}

	public void mIntent(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}

	public void StartIntent(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}

	public void StartIntentWithBundle(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(this, cls);
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
