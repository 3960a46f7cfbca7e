/*
 * Wraps Umeng analytics events for native, exit and share ad slots. Each imp or click method
 * builds a label from a fixed prefix plus the app name. CNative and CShare pass it to
 * MobclickAgent.onEvent under their EVENT_NAME; CExit passes it to its own onEvent, whose body is
 * empty.
 */
package com.nordetix.ad.umeng;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class EventUtils {

	/**
	 * 对C_Native自定义统计的封装
	 * 
	 */
	public static class CNative {

		private static final String EVENT_NAME = "C_Native";

		private static void onEvent(Context ctx, String label) {
			MobclickAgent.onEvent(ctx, EVENT_NAME, label);
		}

		public static void imp(Context context, String appName) {
			// Example: appName "Foo" gives the label "imp_native_Foo" under event "C_Native".
			onEvent(context, "imp_native_" + appName);
		}

		public static void click(Context context, String appName) {
			onEvent(context, "c_native_" + appName);
		}

	}

	/**
	 * 对C_Exit自定义统计的封装
	 * 
	 */
	public static class CExit {

		private static final String EVENT_NAME = "C_Exit";

		private static void onEvent(Context ctx, String label) {
		}

		public static void imp(Context context, String appName) {
			onEvent(context, "imp_exit_" + appName);
		}

		public static void click(Context context, String appName) {
			onEvent(context, "c_exit_" + appName);
		}

	}

	/**
	 * 对C_Share自定义统计的封装
	 * 
	 */
	public static class CShare {

		private static final String EVENT_NAME = "C_SHARE";

		private static void onEvent(Context ctx, String label) {
			MobclickAgent.onEvent(ctx, EVENT_NAME, label);
		}

		public static void imp(Context context, String appName) {
			onEvent(context, "imp_share_" + appName);
		}

		public static void click(Context context, String appName) {
			// Example: appName "Foo" gives "c_share_Foo" under event "C_SHARE".
			onEvent(context, "c_share_" + appName);
		}

	}
}
