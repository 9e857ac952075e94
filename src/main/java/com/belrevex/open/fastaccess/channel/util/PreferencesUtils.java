/*
 * Reads and writes the SDK's string and int settings in one private preferences file. Each call
 * fetches that file again from the context, and every write commits synchronously and returns
 * whether it reached storage.
 */
package com.belrevex.open.fastaccess.channel.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's settings, all in one preferences file.
 */
public class PreferencesUtils {

	private static final String PREFERENCES_NAME = "fastaccess_preferences";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * A missing key gives null.
	 */
	public static String getString(Context context, String key) {
		return getString(context, key, null);
	}

	public static String getString(Context context, String key, String defaultValue) {
		return getPreferences(context).getString(key, defaultValue);
	}

	public static boolean putString(Context context, String key, String value) {
		// commit blocks the calling thread until the write finishes; a null value removes the key,
		// as SharedPreferences defines.
		return getPreferences(context).edit().putString(key, value).commit();
	}

	public static int getInt(Context context, String key, int defaultValue) {
		// A key holding a non-int value makes getInt throw ClassCastException instead of returning
		// defaultValue.
		return getPreferences(context).getInt(key, defaultValue);
	}

	public static boolean putInt(Context context, String key, int value) {
		return getPreferences(context).edit().putInt(key, value).commit();
	}

	public static boolean remove(Context context, String key) {
		return getPreferences(context).edit().remove(key).commit();
	}
}
