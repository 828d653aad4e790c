package com.solnelor.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;

import com.amap.api.maps2d.MapView;
import com.solnelor.utils.time.TimeDateUtils;

/**
 * Small helpers shared by the screens. Server times are unix seconds, as strings.
 */
public class Utils {

	/**
	 * A mainland mobile number: 11 digits starting with 1.
	 */
	public static boolean isMobileRight(String mobile) {
		return mobile != null && mobile.matches("^1[3-9]\\d{9}$");
	}

	/**
	 * The app's version name ("1.0.3"), or "" when it can't be read.
	 */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * Milliseconds until begin when the sale hasn't begun, otherwise until end; times in seconds.
	 */
	public static long panduanTime(long begin, long now, long end) {
		if (begin > now) {
			return (begin - now) * 1000;
		}
		return (end - now) * 1000;
	}

	/**
	 * Splits a comma-separated list (of image paths).
	 */
	public static String[] getStr(String str) {
		return str.split(",");
	}

	/** "yyyy-MM-dd" of a time in seconds. */
	public static String getTimeToDay(String time) {
		return TimeDateUtils.getStrDayTime(time);
	}

	/** "yyyy-MM-dd HH:mm" of a time in seconds. */
	public static String getTimeToDayhmd(String time) {
		return TimeDateUtils.getStrTime(time);
	}

	/** The call dialog takes 8/10 of the screen width. */
	public static void setDialogCallPhone(Dialog dialog, Activity activity) {
		setDialogWidth(dialog, activity, 8, 0);
	}

	/** The category picker takes 8/10 of the screen width and half its height. */
	public static void setDialogShop(Dialog dialog, Activity activity) {
		setDialogWidth(dialog, activity, 8, 5);
	}

	static void setDialogWidth(Dialog dialog, Activity activity, int widthTenths, int heightTenths) {
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		WindowManager wm = activity.getWindowManager();
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = wm.getDefaultDisplay().getWidth() / 10 * widthTenths;
		if (heightTenths > 0) {
			params.height = wm.getDefaultDisplay().getHeight() / 10 * heightTenths;
		}
		dialog.getWindow().setAttributes(params);
	}

	/**
	 * A single row of thumbnails: the grid is as wide as its items (80dp each, 5dp apart), so a
	 * horizontal scroll view around it can scroll them.
	 */
	public static void setGridViewWidth(GridView gridView) {
		int count = gridView.getAdapter() == null ? 0 : gridView.getAdapter().getCount();
		float density = gridView.getResources().getDisplayMetrics().density;
		int itemWidth = (int) (80 * density);
		int spacing = (int) (5 * density);
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		params.width = count * (itemWidth + spacing);
		gridView.setLayoutParams(params);
		gridView.setColumnWidth(itemWidth);
		gridView.setHorizontalSpacing(spacing);
		gridView.setStretchMode(GridView.NO_STRETCH);
	}

	/** Full screen width, height in the proportion w:h. */
	public static void setImageView(Activity activity, ImageView imageView, int w, int h) {
		SetWidthAndeHeightUtils.setSize(activity, imageView, w, h);
	}

	/** Full screen width, height in the proportion w:h. */
	public static void setViewPager(Activity activity, ViewPager viewPager, int w, int h) {
		SetWidthAndeHeightUtils.setSize(activity, viewPager, w, h);
	}

	/** The map takes 1/n of the screen height. */
	public static void setMapHeight(Activity activity, MapView mapView, int n) {
		ViewGroup.LayoutParams params = mapView.getLayoutParams();
		params.height = activity.getResources().getDisplayMetrics().heightPixels / n;
		mapView.setLayoutParams(params);
	}

	/**
	 * Opens the system crop screen on the picture; its result (requestCode) carries the cropped
	 * outputX x outputY bitmap in the "data" extra.
	 */
	public static void cropImage(Uri uri, int outputX, int outputY, int requestCode, Activity activity) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, requestCode);
	}
}
