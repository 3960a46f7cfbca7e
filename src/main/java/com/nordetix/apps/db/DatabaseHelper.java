/*
 * Picks which stored app to show for sharing and for popups, rotating through the stored list from
 * the last app id kept by RCAppsKeeper. A cached special app, cleared by applicationStart, is
 * filled from the popup rotation and passed into the share selection. getDatabase hands out the
 * SQLite-backed store.
 */
package com.nordetix.apps.db;

import android.content.Context;
import android.util.Log;

import com.nordetix.apps.RCAppsKeeper;
import com.nordetix.apps.bean.AndroidApp;
import com.nordetix.moreapp.util.AndroidAppUtils;

import java.util.List;

public class DatabaseHelper {
	/**
	 * Null until it is first built after each applicationStart; it is shared by all callers.
	 */
	private static AndroidApp mSpecialApp;

	public static synchronized void applicationStart(Context context) {
		mSpecialApp = null;
	}

	private static synchronized void buildSpecialApp(Context context, List<AndroidApp> apps) {
		if (mSpecialApp == null) {
			int lastPopupAppId = RCAppsKeeper.getLastPopupAppId(context);
			buildSpecialApp(context, apps, lastPopupAppId);
		}
	}

	/**
	 * Fills the cache with the next popup app after the given id, only while the cache is empty.
	 */
	private static void buildSpecialApp(Context context, List<AndroidApp> apps, int lastPopupAppId) {
		if (mSpecialApp == null) {
			mSpecialApp = AndroidAppUtils.getNextApp(context, lastPopupAppId, apps, true, null);
		}
	}

	public static final MoreAppDatabase getDatabase(Context context) {
		return SQLiteMoreAppDatabase.getInstance(context);
	}

	public static AndroidApp getShareApp(Context context) {
		int lastAppId = RCAppsKeeper.getLastShareAppId(context);
		List<AndroidApp> apps = DatabaseHelper.getDatabase(context).getApps();
		buildSpecialApp(context, apps);
		// Passes the cached special app into the share rotation and false where the popup call
		// passes true.
		AndroidApp result = AndroidAppUtils.getNextApp(context, lastAppId, apps, false, mSpecialApp);
		if (result != null) {
			Log.e("AD", "last ad id is " + lastAppId + "....this time ad id is " + result.getAppId());
			RCAppsKeeper.setLastShareAppId(context, result.getAppId());
		} else {
			// When the rotation returns nothing, falls back to the first stored app without saving
			// its id.
			if (apps != null && apps.size() > 0) {
				result = apps.get(0);
			}
		}
		return result;
	}

	public static AndroidApp getPopupApp(Context context) {
		int lastAppId = RCAppsKeeper.getLastPopupAppId(context);
		List<AndroidApp> apps = DatabaseHelper.getDatabase(context).getApps();
		buildSpecialApp(context, apps, lastAppId);
		AndroidApp result = AndroidAppUtils.getNextApp(context, lastAppId, apps, true, null);
		return result;
	}

}
