/*
 * Reads and writes booleans in a named, private SharedPreferences file.
 */
package com.nordetix.insave.util;

import android.content.Context;

public class PrefsUtil {

	public static boolean getBoolean(Context context, String prefsName, String key, boolean defValue) {
		return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getBoolean(key, defValue);
	}

	public static void setBoolean(Context context, String prefsName, String key, boolean value) {
		// commit writes synchronously, so the value is stored by the time this returns.
		context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
	}
}
