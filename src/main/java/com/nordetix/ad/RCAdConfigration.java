/*
 * Keeps one process-wide fallback app in a static field for the exit ad.
 */
package com.nordetix.ad;

import com.nordetix.apps.bean.AndroidApp;

public class RCAdConfigration {
	private static AndroidApp mBackupApp;
	public static void setBackUpAndroidApp(AndroidApp adapp){
		mBackupApp = adapp;
	}
	public static AndroidApp getBackUpAndroidApp(){
		return mBackupApp;
	}
}
