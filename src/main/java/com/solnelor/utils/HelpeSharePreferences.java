/*
 * Saves one string under the key INDEX in the private "saveindex" preferences file and reads it
 * back, returning an empty string when nothing has been saved.
 */
package com.solnelor.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class HelpeSharePreferences {
	
	public static final String INDEX ="index";
	
	public static void saveIndex(Context mContext,String postion) {
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(
				"saveindex", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(INDEX, postion);
		// commit() writes synchronously, so the value is stored before saveIndex returns.
		editor.commit();
	}
	public static String getIndex(Context mContext) {
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(
				"saveindex", Context.MODE_PRIVATE);
		return sharedPreferences	.getString(INDEX, "");
	}

}
