package com.solnelor.utils.userinfo;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in user's id, kept under key "user_id" in the "userinfo" file. "" means nobody is
 * signed in.
 */
public class UserInfoUtils {

	public static void saveId(Context mContext, String id) {
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(
				"userinfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("user_id", id);
		editor.commit();
	}

	/**
	 * Returns "" when nobody is signed in.
	 */
	public static String getUser(Context mContext) {
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(
				"userinfo", Context.MODE_PRIVATE);
		return sharedPreferences.getString("user_id", "");
	}

	public static void clearId(Context mContext) {
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(
				"userinfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.remove("user_id");
		editor.commit();
	}
}
