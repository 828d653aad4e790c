package com.quavofen;

import static com.quavofen.AppTestSupport.open;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start (README "Start"; not part of the normal test run): starts the server replacement,
 * launches the app the way Android does (the package's launcher intent) under Robolectric, and
 * prints what the first screen shows. Run: {@code mvn -q test -Dtest=StartApp}.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		System.out.println("proxy: -Dhttp.proxyHost=" + System.getProperty("http.proxyHost") + " -Dhttp.proxyPort="
				+ System.getProperty("http.proxyPort"));
		Activity a = launch();
		System.out.println("started: " + a.getClass().getName());
		for (String line : shownTexts(a.getWindow().getDecorView())) {
			System.out.println("  " + line);
		}
	}

	/**
	 * Starts the server replacement, launches the activity of the package's launcher intent and
	 * waits for its first server replies.
	 */
	static Activity launch() throws ClassNotFoundException {
		AppTestSupport.server();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		return open(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
	}

	/** The texts of the shown TextViews under view, in layout order. */
	static List<String> shownTexts(View view) {
		List<String> out = new ArrayList<String>();
		if (!view.isShown()) {
			return out;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.addAll(shownTexts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out;
	}
}
