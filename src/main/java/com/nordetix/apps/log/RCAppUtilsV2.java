/*
 * Extends RCAppUtils with static helpers that read device and locale facts for the log payloads
 * built in RcLog: the app's own package name, build model, manufacturer, release and product, the
 * lowercase country code, the telephony device ID and SIM operator name, and the default time
 * zone's display name. None of the helpers keeps state, so each call reads the system again.
 */
package com.nordetix.apps.log;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.nordetix.moreapp.util.RCAppUtils;

import java.util.Locale;
import java.util.TimeZone;

public class RCAppUtilsV2 extends RCAppUtils
{
	/**
	 * Looks the app up by its own package name and returns the name the PackageInfo reports; if
	 * the lookup throws NameNotFoundException the trace is printed and null is returned.
	 */
	public static String getPackageName(Context context)
	{
		String packName = null;
		try
		{
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager
					.getPackageInfo(context.getPackageName(), 0);
			packName = info.packageName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		return packName;
	}
	
	public static String getPhoneModel()
	{
		return Build.MODEL;
	}
	public static String getPhoneBrand()
	{
		return Build.MANUFACTURER;
	}

	public static String getOsVersion()
	{
		return Build.VERSION.RELEASE;
	}

	public static String getOsName()
	{
		return Build.PRODUCT;
	}

	public static String getCountry()
	{
		// Lowercases the default locale's country code, so "US" becomes "us"; a locale without a
		// country gives an empty string.
		return Locale.getDefault().getCountry().toLowerCase();
	}

	public static String getDeviceId(Context context)
	{
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}
	
	public static String getSimOperatorName(Context context)
	{
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getSimOperatorName();
	}

	public static String getTimeZone()
	{

		return TimeZone.getDefault().getDisplayName();
	}
}
