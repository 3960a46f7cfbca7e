/*
 * Wraps MobclickAgent event reporting in four nested classes, each bound to one event name, that
 * send a label made of a fixed prefix plus the given package name. For example,
 * MoreApps.popup(ctx, "com.x") reports label "c_moreapps_com.x" under event C_MOREAPPS.
 */
package com.nordetix.apps.umeng;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class EventUtil {
	public static class MoreApps{
		private static final String EVENT_NAME = "C_MOREAPPS";  
		
		private static void onEvent(Context ctx, String id) { 
			MobclickAgent.onEvent(ctx, EVENT_NAME, id);
		}  
		public static void popup(Context ctx, String pkgName) {  
			onEvent(ctx, "c_moreapps_" + pkgName);  
		}  
	}
	
	public static class Share{
		private static final String EVENT_NAME = "C_SHARE";  
		
		private static void onEvent(Context ctx, String id) { 
			MobclickAgent.onEvent(ctx, EVENT_NAME, id);
		}  
		public static void popup(Context ctx, String pkgName) {  
			onEvent(ctx, "c_share_" + pkgName);  
		}  
	}
	
	public static class More{
		private static final String EVENT_NAME = "C_MORE";  
		
		private static void onEvent(Context ctx, String id) { 
			MobclickAgent.onEvent(ctx, EVENT_NAME, id);
		}  
		public static void popup(Context ctx, String pkgName) {  
			onEvent(ctx, "c_more_" + pkgName);  
		}  
	}

	public static class Popup{
		private static final String EVENT_NAME = "C_POPUP";  
		
		private static void onEvent(Context ctx, String id) { 
			MobclickAgent.onEvent(ctx, EVENT_NAME, id);
		}  
		public static void popup(Context ctx, String pkgName) {
			onEvent(ctx, "c_popup_" + pkgName);  
		}  
		/**
		 * Uses the same C_POPUP event as popup with the imp_popup_ prefix, so the two calls differ
		 * only by their label.
		 */
		public static void show(Context ctx, String pkgName) {
			onEvent(ctx, "imp_popup_" + pkgName);  
		}  
	}
}
