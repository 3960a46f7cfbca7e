/*
 * Keeps the more-apps bookkeeping in one private SharedPreferences file: shown versus locally
 * known app ids, a count-change flag, request timestamps, wallpaper app id and prefix, popup and
 * share ids, and the cached HTML download URL with its length. Every write calls commit, so it
 * finishes synchronously before returning. Expiry checks subtract a stored timestamp that defaults
 * to 0 from the current time, so a request never recorded counts as expired. For new apps, callers
 * raise the local max id or set the count-change flag, hasNewApps reports either, and setNewAppSaw
 * clears both conditions.
 */
package com.nordetix.apps;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.nordetix.apps.bean.MoreAppHtml;

public class RCAppsKeeper {
    /**
     * 43200000 ms is 12 hours; isAndroidAppExpired compares against it.
     */
    private static final long ANDROID_APP_EXPIRE_TIME = 43200000;
    private static final String PREF_KEY_ANDROID_APP_LAST_REQUEST_TIME = "android_app_last_request_time";
    private static final String PREF_KEY_HTML = "html";
    private static final String PREF_KEY_HTML_FILE_LENGTH = "html_file_length";
    public static final String PREF_KEY_IS_APP_COUNT_CHANGE = "is_app_count_change";
    public static final String PREF_KEY_IS_WALLPAPERAPP_COUNT_CHANGE = "is_wallpaperapp_count_change";
    public static final String PREF_KEY_LAST_AD_APP_ID = "last_ad_app_id";
    public static final String PREF_KEY_LAST_POPUP_APP_ID = "last_popup_app_id";
    private static final String PREF_KEY_LAST_REQUEST_TIME = "last_request_time";
    private static final String PREF_KEY_LOCAL_MAX_ID = "local_max_id";
    public static final String PREF_KEY_SHOWED_MAX_ID = "showed_max_id";
    private static final String PREF_KEY_WALLPAPER_APP_ID = "wallpaper_app_id";
    private static final String PREF_KEY_WALLPAPER_APP_LAST_REQUEST_TIME = "wallpaper_app_last_request_time";
    private static final String PREF_KEY_WALLPAPER_PRE_NAME = "wallpaper_pre_name";
    private static final String PREF_NAME = "more_apps";
    /**
     * 86400000 ms is 24 hours; isWallPaperAppExpired compares against it.
     */
    private static final long WALLPAPER_APP_EXPIRE_TIME = 86400000;

    public static SharedPreferences getPreference(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static int getShowedMaxId(Context context) {
        return getPreference(context).getInt(PREF_KEY_SHOWED_MAX_ID, 0);
    }

    public static void setShowedMaxId(Context context, int moreAppId) {
        getPreference(context).edit().putInt(PREF_KEY_SHOWED_MAX_ID, moreAppId).commit();
    }

    public static int getLocalMaxId(Context context) {
        return getPreference(context).getInt(PREF_KEY_LOCAL_MAX_ID, 0);
    }

    public static void setLocalMaxId(Context context, int moreAppId) {
        getPreference(context).edit().putInt(PREF_KEY_LOCAL_MAX_ID, moreAppId).commit();
    }

    /**
     * Example: local max 12 and showed max 10 gives true; after setNewAppSaw both are 12 and the
     * flag is false, so it returns false until either changes again.
     */
    public static boolean hasNewApps(Context context) {
        return isAppCountChange(context) || getLocalMaxId(context) > getShowedMaxId(context);
    }

    /**
     * A null URL always gives false. With no usable cache (getHtml returns null) any non-null URL
     * counts as new; otherwise only a URL that differs from the cached one by exact string
     * equality does.
     */
    public static boolean hasNewHtml(Context context, String downloadUrl) {
        MoreAppHtml last = getHtml(context);
        return downloadUrl != null && (last == null || !downloadUrl.equals(last.getDownloadUrl()));
    }

    public static void refreshMoreAppLastRequestTime(Context context) {
        getPreference(context).edit().putLong(PREF_KEY_LAST_REQUEST_TIME, System.currentTimeMillis()).commit();
    }

    /**
     * Uses the same 12-hour span as a literal. Example: a request recorded at T checked at T plus
     * 13 hours gives 46800000 > 43200000, so it is expired; with nothing recorded the elapsed time
     * is the full epoch time and it is always expired.
     */
    public static boolean isMoreAppInfoExpired(Context context) {
        return System.currentTimeMillis() - getMoreAppLastRequestTime(context) > 43200000;
    }

    public static long getMoreAppLastRequestTime(Context context) {
        return getPreference(context).getLong(PREF_KEY_LAST_REQUEST_TIME, 0L);
    }

    public static void refreshAndroidAppLastRequestTime(Context context) {
        getPreference(context).edit().putLong(PREF_KEY_ANDROID_APP_LAST_REQUEST_TIME, System.currentTimeMillis()).commit();
    }

    public static void refreshWallpaperAppLastRequestTime(Context context) {
        getPreference(context).edit().putLong(PREF_KEY_WALLPAPER_APP_LAST_REQUEST_TIME, System.currentTimeMillis()).commit();
    }

    public static void refreshWallpaperAppId(Context context, int wallpaperAppId) {
        getPreference(context).edit().putInt(PREF_KEY_WALLPAPER_APP_ID, wallpaperAppId).commit();
    }

    public static void refreshWallpaperPreName(Context context, String preName) {
        getPreference(context).edit().putString(PREF_KEY_WALLPAPER_PRE_NAME, preName).commit();
    }

    /**
     * Unlike the refresh methods this stores the caller's time, so passing 0 makes the next
     * isAndroidAppExpired check return true.
     */
    public static void setAndroidAppLastRequestTime(Context context, long time) {
        getPreference(context).edit().putLong(PREF_KEY_ANDROID_APP_LAST_REQUEST_TIME, time).commit();
    }

    public static boolean isWallPaperAppExpired(Context context) {
        Log.e("db", "getAndroidAppLastRequestTime(context)" + getWallpaperAppLastRequestTime(context));
        // The comparison is strict, so at exactly 24 hours after the last request the wallpaper
        // data is not yet expired.
        return System.currentTimeMillis() - getWallpaperAppLastRequestTime(context) > WALLPAPER_APP_EXPIRE_TIME;
    }

    public static boolean isAndroidAppExpired(Context context) {
        return System.currentTimeMillis() - getAndroidAppLastRequestTime(context) > ANDROID_APP_EXPIRE_TIME;
    }

    public static long getAndroidAppLastRequestTime(Context context) {
        return getPreference(context).getLong(PREF_KEY_ANDROID_APP_LAST_REQUEST_TIME, 0L);
    }

    public static long getWallpaperAppLastRequestTime(Context context) {
        return getPreference(context).getLong(PREF_KEY_WALLPAPER_APP_LAST_REQUEST_TIME, 0L);
    }

    public static int getWallpaperAppId(Context context) {
        return getPreference(context).getInt(PREF_KEY_WALLPAPER_APP_ID, 0);
    }

    public static String getWallPaperPreName(Context context) {
        return getPreference(context).getString(PREF_KEY_WALLPAPER_PRE_NAME, "");
    }

    /**
     * An object is rebuilt only when the stored URL is non-empty and the stored length is nonzero;
     * otherwise null is returned, which hasNewHtml treats as having no cached HTML.
     */
    public static MoreAppHtml getHtml(Context context) {
        SharedPreferences preferences = getPreference(context);
        String downloadUrl = preferences.getString(PREF_KEY_HTML, null);
        long fileLength = preferences.getLong(PREF_KEY_HTML_FILE_LENGTH, 0L);
        MoreAppHtml html = null;
        if (!TextUtils.isEmpty(downloadUrl) && fileLength != 0) {
            html = new MoreAppHtml(downloadUrl, fileLength);
        }
        return html;
    }

    public static void setHtml(Context context, MoreAppHtml html) {
        // html must not be null since both getters are called on it; URL and length go into one
        // edit and one commit, so getHtml sees them written together.
        getPreference(context).edit().putString(PREF_KEY_HTML, html.getDownloadUrl()).putLong(PREF_KEY_HTML_FILE_LENGTH, html.getFileLength()).commit();
    }

    /**
     * Copies the current local max into the showed max, then clears the flag; these are two
     * separate commits, not one atomic write.
     */
    public static void setNewAppSaw(Context context) {
        setShowedMaxId(context, getLocalMaxId(context));
        setAppCountChange(context, false);
    }

    public static void setLastPopupAppId(Context context, int appid) {
        getPreference(context).edit().putInt(PREF_KEY_LAST_POPUP_APP_ID, appid).commit();
    }

    public static int getLastPopupAppId(Context context) {
        return getPreference(context).getInt(PREF_KEY_LAST_POPUP_APP_ID, 0);
    }

    public static void setAppCountChange(Context context, boolean isChange) {
        getPreference(context).edit().putBoolean(PREF_KEY_IS_APP_COUNT_CHANGE, isChange).commit();
    }

    public static boolean isAppCountChange(Context context) {
        return getPreference(context).getBoolean(PREF_KEY_IS_APP_COUNT_CHANGE, false);
    }

    public static boolean isWallPaperAppCountChange(Context context) {
        return getPreference(context).getBoolean(PREF_KEY_IS_WALLPAPERAPP_COUNT_CHANGE, false);
    }

    /**
     * Reads the value stored under PREF_KEY_LAST_AD_APP_ID, defaulting to 0 when never set.
     */
    public static int getLastShareAppId(Context context) {
        return getPreference(context).getInt(PREF_KEY_LAST_AD_APP_ID, 0);
    }

    public static void setLastShareAppId(Context context, int shareAppId) {
        getPreference(context).edit().putInt(PREF_KEY_LAST_AD_APP_ID, shareAppId).commit();
    }
}
