/*
 * Reads the system's language code and this app's versionCode.
 */
package com.nordetix.insave.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class GetVersonandLanguageUtil {

	/**
	 * 当前系统语言
	 */
	public static String getLanguage(Context context) {
		return context.getResources().getConfiguration().locale.getLanguage();
	}

	/**
	 * 当前应用的版本号
	 */
	public static int getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// Returns 0 when the package manager cannot find this app's own package.
			return 0;
		}
	}
}
