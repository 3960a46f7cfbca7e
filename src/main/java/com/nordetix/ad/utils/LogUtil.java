/*
 * Logging facade: every i, e, d, w and v overload, tagged or untagged, has an empty body, so calls
 * through it write nothing.
 */
package com.nordetix.ad.utils;

public class LogUtil {

	private static final String TAG_DEFAULT = "RCAD";

	public static void i(String msg) {
	}

	public static void i(String TAG, String msg) {
	}

	public static void e(String msg) {
	}

	public static void e(String TAG, String msg) {
	}

	public static void d(String msg) {
	}

	public static void d(String TAG, String msg) {
	}

	public static void w(String msg) {
	}

	public static void w(String TAG, String msg) {
	}

	public static void v(String msg) {
	}

	public static void v(String TAG, String msg) {
	}
}
