/*
 * Static wrappers that open the same private preferences file on every call; writes go through
 * commit.
 */
package com.cyrelio.orphek.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyrelio.constant.Constant;

/**
 * Reads and writes the app's shared preferences file, Constant.SP_FILE_NAME. A string that was
 * never written reads as "", a boolean as false.
 */
public class SPUtils {

	private static SharedPreferences getSp(Context context) {
		return context.getSharedPreferences(Constant.SP_FILE_NAME, Context.MODE_PRIVATE);
	}

	public static boolean getBoolean(Context context, String key) {
		return getSp(context).getBoolean(key, false);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		// commit writes to disk on the calling thread before returning, so a read made right after
		// sees the new value.
		getSp(context).edit().putBoolean(key, value).commit();
	}

	public static String getString(Context context, String key) {
		return getSp(context).getString(key, "");
	}

	public static void putString(Context context, String key, String value) {
		getSp(context).edit().putString(key, value).commit();
	}
}
