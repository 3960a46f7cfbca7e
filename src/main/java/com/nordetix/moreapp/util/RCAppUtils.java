/*
 * Static helpers that read manifest meta-data, package versions, locale, screen and network facts,
 * and that start apps or their store pages. The start helpers try in order: the installed app's
 * launcher intent, then the store page (pinned to Google Play when it is installed), then the same
 * page in a browser, or a given download url instead of the store.
 */
package com.nordetix.moreapp.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.nordetix.apps.R;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Application, device and store helpers shared by the more-apps, ad and update libraries.
 */
public class RCAppUtils {

	/**
	 * Used both to test whether Google Play is installed and to pin the market intent to it.
	 */
	private static final String GOOGLE_PLAY_PACKAGE = "com.android.vending";

	public static int getRCAdId(Context context) throws PackageManager.NameNotFoundException {
		ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
				PackageManager.GET_META_DATA);
		// Gives 0 when the manifest has no meta-data block; Bundle.getInt also gives 0 when the
		// key is missing or not an int.
		return appInfo.metaData == null ? 0 : appInfo.metaData.getInt(MoreAppConstants.KEY_DATA_AD_ID);
	}

	public static String getMetaDataString(Context context, String key) {
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// null when there is no meta-data block, when the key is missing, or when its value
			// isn't a string.
			return appInfo.metaData == null ? null : appInfo.metaData.getString(key);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static int getVersionCode(Context context, String packageName) throws PackageManager.NameNotFoundException {
		// Throws NameNotFoundException when the package isn't installed.
		return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
	}

	public static String getVersionName(Context context, String packageName) throws PackageManager.NameNotFoundException {
		return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
	}

	public static int getApplicationVersionCode(Context context) throws PackageManager.NameNotFoundException {
		return getVersionCode(context, context.getPackageName());
	}

	public static String getLanguage() {
		return Locale.getDefault().getLanguage();
	}

	public static String getTimeZoneId(Context context) {
		return TimeZone.getDefault().getID();
	}

	public static String getScreenSizeStr(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Pixels in the current orientation, so the same phone gives "1080*1920" upright and
		// "1920*1080" on its side.
		return dm.widthPixels + "*" + dm.heightPixels;
	}

	public static String getDeviceId(Context context) {
		String deviceId = null;
		// A SecurityException is swallowed here, and the empty check below sends that case to
		// ANDROID_ID.
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = tm.getDeviceId();
		} catch (SecurityException e) {
			// newer systems keep the IMEI from apps
		}
		// Both a null and an empty IMEI fall back; the result can still be null if ANDROID_ID is.
		if (TextUtils.isEmpty(deviceId)) {
			deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return deviceId;
	}

	public static String getSIMCarrieroperator(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getSimOperator();
	}

	public static String getMACAddress(Context context) {
		// The application context is asked for WifiManager so no activity context is held by the
		// system service.
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
		return info == null ? null : info.getMacAddress();
	}

	public static String getIp(Context context) {
		try {
			// Returns the first non-loopback IPv4 address in interface order and skips IPv6; null
			// when there is none or when the lookup throws.
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static Location getLocationQuick(Context context) {
		try {
			LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			// Only the last cached network fix is read, without asking for a new one; null when
			// there is none, and any exception, such as a missing permission, also gives null.
			return lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		} catch (Exception e) {
			return null;
		}
	}

	public static boolean isNetworkActived(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A network that is still connecting counts as not active.
		return info != null && info.isConnected();
	}

	public static boolean isApplicationInstalled(Context context, String packageName) {
		// A null or empty name gives false without asking the PackageManager.
		if (TextUtils.isEmpty(packageName)) {
			return false;
		}
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static boolean isSameDay(long time1, long time2) {
		Calendar c1 = Calendar.getInstance();
		c1.setTimeInMillis(time1);
		Calendar c2 = Calendar.getInstance();
		c2.setTimeInMillis(time2);
		// Compares year and day of year in the default time zone: 23:59 and 00:01 of the next day
		// give false, and the same date in different years gives false.
		return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
				&& c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
	}

	public static void openUrl(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// NEW_TASK lets a non-activity context start it; with no handler,
		// ActivityNotFoundException reaches the caller.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void searchAppInGooglePlay(Context context, String packageName) {
		searchAppInGooglePlay(context, packageName, null);
	}

	/**
	 * Opens the app's page in Google Play, or in the browser when Google Play is missing.
	 */
	public static void searchAppInGooglePlay(Context context, String packageName, String gaParams) {
		// For package "a.b" and gaParams "referrer=x" the query is "id=a.b&referrer=x"; with empty
		// gaParams it is just "id=a.b".
		String query = "id=" + packageName + (TextUtils.isEmpty(gaParams) ? "" : "&" + gaParams);
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?" + query));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (isApplicationInstalled(context, GOOGLE_PLAY_PACKAGE)) {
			// Pinning the intent to Google Play skips the app chooser; without Play, any handler
			// of market links may take it.
			intent.setPackage(GOOGLE_PLAY_PACKAGE);
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// Uses the same query on the web page; openUrl can itself throw if no browser is
			// present.
			openUrl(context, "https://play.google.com/store/apps/details?" + query);
		}
	}

	/**
	 * Starts the installed app, or opens its store page.
	 */
	public static void startApplication(Context context, String packageName, String gaParams) {
		// The store is opened only when the package has no launcher intent.
		if (!launchApplication(context, packageName)) {
			searchAppInGooglePlay(context, packageName, gaParams);
		}
	}

	/**
	 * Starts the installed app, or opens its download url.
	 */
	public static void startApplicationByDownloadUrl(Context context, String downloadUrl, String packageName) {
		if (launchApplication(context, packageName)) {
			return;
		}
		// A non-empty download url takes priority over the store search.
		if (!TextUtils.isEmpty(downloadUrl)) {
			openUrl(context, downloadUrl);
		} else {
			searchAppInGooglePlay(context, packageName);
		}
	}

	/**
	 * Starts the installed app; false when it has no launcher entry.
	 */
	public static boolean launchApplication(Context context, String packageName) {
		// null when the package isn't installed or has no launcher activity.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (launch == null) {
			return false;
		}
		launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(launch);
		return true;
	}

	public static AlertDialog.Builder getAlertDialogBuilder(Context context) {
		return new AlertDialog.Builder(context);
	}

	public static Dialog getCustomDialog(Context context) {
		return new Dialog(context, R.style.Theme_Dialog_Custom);
	}

	public static void createShortcut(Context context, int stringResName, int resIdIcon, String componentName) {
		Intent launch = new Intent(Intent.ACTION_MAIN);
		launch.addCategory(Intent.CATEGORY_LAUNCHER);
		launch.setComponent(new ComponentName(context.getPackageName(), componentName));
		// A launcher broadcast; launchers that don't handle this action simply ignore it.
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(stringResName));
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(context, resIdIcon));
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
		// Asks the launcher not to add a second icon when one already exists.
		shortcut.putExtra("duplicate", false);
		context.sendBroadcast(shortcut);
	}

	public static String Md5(String text) {
		try {
			// The UTF-8 bytes give a 16-byte digest, which becomes 32 lowercase hex characters;
			// masking with 0xff stops negative bytes from sign-extending, so byte -1 prints as
			// "ff".
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// MD5 and UTF-8 are always present on Java and Android, so the checked exception is
			// wrapped in an unchecked one.
			throw new IllegalStateException(e);
		}
	}
}
