/*
 * Holds app-wide constants: external-storage folders, preference names, Instagram identifiers and
 * a remote app-list URL.
 */
package com.nordetix.insave;

import android.os.Environment;

public class Constant {
	public static final String FLURRY_KEY = "YOUR_FLURRY_KEY";

	/**
	 * Paths are computed once when the class loads, and each ends in a slash so file names can be
	 * appended directly.
	 */
	public static final String BASEPATH = Environment.getExternalStorageDirectory().getPath() + "/Insave/";
	public static final String BASEPATH_ERROR = Environment.getExternalStorageDirectory().getPath() + "/Insaveerror/";
	public static final String BASEPATHTEMP = Environment.getExternalStorageDirectory().getPath() + "/insaveTemp/";

	public static final String PREFS_FILE = "prefs";
	public static final String FIRST_START = "first_start"; // 第一次启动
	public static final String INSTAGRAM_FOLLOW_URL = "http://instagram.com/example_account";
	public static final String INSTAGRAMPACKAGENAME = "com.instagram.android";

	/**
	 * Kept URL-encoded so it can be passed as a single referrer value.
	 */
	public static final String GA_PARAMS_MORE = "referrer=utm_source%3Dinsave%26utm_medium%3Dmore";

	public static final int PLAT = 1;

	public static final String BASEURL = "http://moreapp.example/pbweb/app/getAndroidAppList.do";
}
