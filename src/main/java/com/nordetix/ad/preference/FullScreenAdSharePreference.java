/*
 * Tracks show counts and caps per placement. setPlacementId registers an id in a colon-separated
 * list in fullScreen_ad_preference and points this instance at a preference file named after that
 * id. addShowTime, setAdProperty and both getters then use that file, so setPlacementId must come
 * first, or they use placement_preference. setSessionById writes a cap for a given id directly,
 * and clearShowTime zeroes the count of every registered id.
 */
package com.nordetix.ad.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.nordetix.ad.bean.AdProperty;
import com.nordetix.ad.utils.LogUtil;

import java.util.Arrays;

public class FullScreenAdSharePreference extends AbsAdPreference {
    private final static String TAG = "FullScreenAdSharePreference";
    private static String PREF_NAME = "fullScreen_ad_preference";
    /**
     * Instance state replaced by setPlacementId; after two calls on one instance, later reads hit
     * the second id's file.
     */
    private String SP_NAME = "placement_preference";
    private static final String PREF_KEY_SHOWN_TIMES_TODAY = "shown_times_today";
    private final String PREF_KEY_IS_WILL_SHOW = "is_will_show";
    private final String PREF_KEY_MAX_SHOW_TIME_ONE_DAY = "max_show_times_one_day";
    private final int DEFAULT_VALUE_MAX_SHOW_TIME_ONE_DAY = Integer.MAX_VALUE;

    @Override
    public void addShowTime(Context context) {

        SharedPreferences prefSp = getPreference(context, SP_NAME);
        //每个广告单独的显示次数
        int showTimeToday = getAdShownTimeToday(prefSp);
        // This class never resets the count by time; it grows until clearShowTime zeroes it.
        prefSp.edit().putInt(PREF_KEY_SHOWN_TIMES_TODAY, showTimeToday + 1).commit();
    }

    /**
     * Static, so it needs no selected placement. Example: a stored list "a:b" sets
     * shown_times_today to 0 in the files named a and b.
     */
    public static void clearShowTime(Context context) {
        SharedPreferences preference = getPreference(context, PREF_NAME);
        String placementIds = preference.getString(PREF_KEY_PLACEMENT_IDS, "");
        if (!TextUtils.isEmpty(placementIds)) {
            String[] split = placementIds.split(":");
            for (String placementId : split) {
                LogUtil.i(TAG, "清空显示次数 placementId: " + placementId + ":" + split.length);
                SharedPreferences sp =getPreference(context, placementId);
                sp.edit().putInt(PREF_KEY_SHOWN_TIMES_TODAY, 0).commit();
            }
        }
    }

    @Override
    public AdProperty getAdProperty(Context context) {
        SharedPreferences pref = getPreference(context, PREF_NAME);
        AdProperty property = null;
        // Returns an empty AdProperty once any placement id is registered and null before that; no
        // flag or cap is read here.
        if (pref.contains(PREF_KEY_PLACEMENT_IDS)) {
            property = new AdProperty();
        }
        return property;
    }

    @Override
    public void setAdProperty(Context context, AdProperty property) {
        SharedPreferences pref = getPreference(context, SP_NAME);
        pref.edit()
                .putBoolean(PREF_KEY_IS_WILL_SHOW, property.isOpen())
                .putInt(PREF_KEY_MAX_SHOW_TIME_ONE_DAY, property.getShowTimeOneDay())
                .commit();
    }

    @Override
    public int getAdShownTimeToday(Context context) {
        SharedPreferences pref = getPreference(context, SP_NAME);

        return getAdShownTimeToday(pref);
    }

    private int getAdShownTimeToday(SharedPreferences pref) {
        int num = pref.getInt(PREF_KEY_SHOWN_TIMES_TODAY, 0);
        LogUtil.i(TAG, SP_NAME + " 已显示次数:" + num);
        return num;
    }


    @Override
    public int getAdShownTimeOneday(Context context) {
        SharedPreferences pref = getPreference(context,SP_NAME);
        // With no cap stored through setSessionById or setAdProperty, the limit is
        // Integer.MAX_VALUE, so the cap is effectively unbounded.
        int session = pref.getInt(PREF_KEY_MAX_SHOW_TIME_ONE_DAY, DEFAULT_VALUE_MAX_SHOW_TIME_ONE_DAY);
        LogUtil.i(TAG, SP_NAME + " session次数:" + session);
        return session;
    }

    private static final String PREF_KEY_PLACEMENT_IDS = "placement_ids";

    @Override
    public void setPlacementId(Context context, String placementId) {
        SP_NAME = placementId;
        SharedPreferences preference = getPreference(context, PREF_NAME);

        String placementIds = preference.getString(PREF_KEY_PLACEMENT_IDS, "");
        // 按 ":" 分隔的完整 id 比较，避免子串误判
        if (!Arrays.asList(placementIds.split(":")).contains(placementId)) {
            // Example: the list "a:b" plus c becomes "a:b:c", and adding a again leaves it
            // unchanged; the first id is stored without a leading colon.
            if (TextUtils.isEmpty(placementIds)) {
                placementIds += placementId;
            } else {
                placementIds += ":" + placementId;
            }
            preference.edit().putString(PREF_KEY_PLACEMENT_IDS, placementIds).commit();
            LogUtil.i(TAG, "添加placementId: " + placementId);
        }
    }

    @Override
    public void setSessionById(Context context, String placementId, int session) {
        // Writes straight to the given id's file without registering the id, so clearShowTime
        // resets it only if setPlacementId has also recorded that id.
        SharedPreferences preference = getPreference(context, placementId);
        preference.edit().putInt(PREF_KEY_MAX_SHOW_TIME_ONE_DAY, session).commit();
    }
}
