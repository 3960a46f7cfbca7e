/*
 * Persists update details and related values in one private SharedPreferences file named by
 * PREF_UPDATE, through static helpers that each open the file from the given Context. The save,
 * read and clear helpers for update details work as a set, where a version code of -1 means
 * nothing is cached. The delay, attention-time and service-version helpers each read back what
 * their own setter wrote, under separate keys.
 */
package com.nordetix.apps.update;

import android.content.Context;
import android.content.SharedPreferences;

public class UpdateInfoKeeper {

	private static final String PREF_UPDATE = "appupdate";
	private static final String KEY_DESC = "desc";
	private static final String KEY_VERSION_CODE = "versioncode";
	private static final String KEY_VERSION_NAME = "versionname";
	private static final String KEY_DELAY_UPDATE_TIME = "delaytime";
	private static final String KEY_DELAY_UPDATE_VERSION = "delayversion";
	private static final String KEY_LAST_ATTENTION_TIME = "lastattentiontime";
	private static final String KEY_SERVICE_VERSION = "serviceversion";

	public static void saveUpdateInfo(Context context, ApplicationUpdate bean) {
		SharedPreferences sh = context.getSharedPreferences(PREF_UPDATE, Context.MODE_PRIVATE);
		sh.edit()
		  .putString(KEY_DESC, bean.getVersionDesc())
		  .putInt(KEY_VERSION_CODE, bean.getNewVersionCode())
		  .putString(KEY_VERSION_NAME, bean.getNewVersionName())
		  .commit();
	}

	public static void clearUpdateInfo(Context context) {
		SharedPreferences sh = context.getSharedPreferences(PREF_UPDATE, Context.MODE_PRIVATE);
		// Only the three update-detail keys are removed; the delay, attention time and service
		// version survive a clear.
		sh.edit().remove(KEY_DESC).remove(KEY_VERSION_CODE).remove(KEY_VERSION_NAME).commit();
	}

	public static ApplicationUpdate getCacheUpdateInfo(Context context) {
		SharedPreferences sh = context.getSharedPreferences(PREF_UPDATE, Context.MODE_PRIVATE);
		int versionCode = sh.getInt(KEY_VERSION_CODE, -1);
		// -1 is the absence sentinel, so a stored code of -1 also reads as nothing cached.
		if (versionCode == -1)
			return null;
		String versionDesc = sh.getString(KEY_DESC, null);
		String versionName = sh.getString(KEY_VERSION_NAME, null);
		RCAppUpdate updateBean = new RCAppUpdate();
		// Saving keeps no flags, so a rebuilt entry is always marked as an available, mandatory
		// update.
		updateBean.setUpdate(true);
		updateBean.setMust(true);
		updateBean.setNewVersionCode(versionCode);
		updateBean.setNewVersionName(versionName);
		updateBean.setVersionDesc(versionDesc);
		return updateBean;
	}

	public static void setUpdateDelay(Context context, int delayVersionCode,
			long delayStartTime) {
		SharedPreferences sh = context.getSharedPreferences(PREF_UPDATE, Context.MODE_PRIVATE);
		sh.edit().putInt(KEY_DELAY_UPDATE_VERSION, delayVersionCode)
				.putLong(KEY_DELAY_UPDATE_TIME, delayStartTime).commit();
	}

	public static long getUpdateDelayTime(Context context, int delayVersionCode) {
		long delayTime = -1;
		SharedPreferences sh = context.getSharedPreferences(PREF_UPDATE,
				Context.MODE_PRIVATE);
		int delayedVersion = sh.getInt(KEY_DELAY_UPDATE_VERSION, -1);
		// Asking about a different version drops the stored delay. For example, with a delay saved
		// for 12, a query for 13 clears both keys and returns -1, and a later query for 12 then
		// also gets -1.
		if (delayedVersion != delayVersionCode) {
			sh.edit().remove(KEY_DELAY_UPDATE_TIME)
					.remove(KEY_DELAY_UPDATE_VERSION).commit();
		} else
			delayTime = sh.getLong(KEY_DELAY_UPDATE_TIME, -1);
		return delayTime;
	}
	
	public static void setLastAttentionTime(Context context, long lastTime){
		SharedPreferences sh = context.getSharedPreferences(PREF_UPDATE,
				Context.MODE_PRIVATE);
		sh.edit().putLong(KEY_LAST_ATTENTION_TIME, lastTime).commit();
	}
	public static long getLastAttentionTime(Context context){
		// Unlike the delay time, an unset value here reads as 0, not -1.
		return context.getSharedPreferences(PREF_UPDATE,
				Context.MODE_PRIVATE)
			.getLong(KEY_LAST_ATTENTION_TIME, 0);
	}

	public static void setServiceVersion(Context context, int version) {
		SharedPreferences sh = context.getSharedPreferences(PREF_UPDATE, Context.MODE_PRIVATE);
		sh.edit().putInt(KEY_SERVICE_VERSION, version).commit();
	}

	public static int getServiceVersion(Context context) {
		return context.getSharedPreferences(PREF_UPDATE, Context.MODE_PRIVATE).getInt(KEY_SERVICE_VERSION, 0);
	}

}
