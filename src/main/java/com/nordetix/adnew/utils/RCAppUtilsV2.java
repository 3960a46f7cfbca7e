/*
 * Static helpers that read device and app details for callers. The package name comes from
 * PackageManager; model, manufacturer, OS release and product come from Build; the default country
 * and time zone are returned as display names; the IMEI and SIM operator name come from
 * TelephonyManager. Because the class extends RCAppUtils, that class's static helpers can also be
 * called through this class's name.
 */
package com.nordetix.adnew.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.nordetix.moreapp.util.RCAppUtils;

import java.util.Locale;
import java.util.TimeZone;

public class RCAppUtilsV2 extends RCAppUtils {

	/**
	 * 获取应用包名
	 * @param context
	 * @return
	 */
	public static String getPackageName(Context context)  {
		// Stays null when PackageManager cannot find the running package, so callers must handle a
		// null result.
		String packageName = null;
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			packageName = packageInfo.packageName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return packageName;
	}

	/**
	 * 获取设备型号
	 * 
	 * @return
	 */
	public static String getPhoneModel() {
		return Build.MODEL;
	}

	/**
	 * 获取设备品牌
	 * @return
	 */
	public static String getPhoneBrand(){
		return Build.MANUFACTURER;
	}

	/**
	 * 获取系统版本号
	 * @return
	 */
	public static String getOsVersion(){
		return Build.VERSION.RELEASE;
	}

	public static String getOsName(){
		return Build.PRODUCT;
	}
	
	/**
	 * 获取设备所在国家
	 * @return
	 */
	public static String getCountry(){
        // A locale built from only a country code makes getDisplayCountry return that country's
        // name in the default locale, e.g. "US" gives "United States" under an English default.
        Locale loc = new Locale("", Locale.getDefault().getCountry());
		return loc.getDisplayCountry();//获取国家的显示名称
	}

	/**
	 * 获取 IMEI
	 * @param context
	 * @return deviceid
	 */
	public static String getDeviceId(Context context){
		// TelephonyManager.getDeviceId throws a SecurityException when the app lacks phone-state
		// permission, and nothing here catches it.
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	/**
	 * 获取手机的运营商名字
	 * @param context
	 * @return CarrieroperatorName
	 */
	public static String getSimOperatorName(Context context){
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getSimOperatorName();
	}

	public static String getTimeZone(){
		// Gives the long zone name localized to the default locale, not a zone id.
		return TimeZone.getDefault().getDisplayName();
	}

}
