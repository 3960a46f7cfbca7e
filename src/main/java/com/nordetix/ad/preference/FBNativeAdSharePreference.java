/*
 * Keeps the flag and daily cap for the share-screen Facebook native ad in fbna_share_preference,
 * without counting shows. addShowTime does nothing and today's count stays 0, so only the stored
 * property and cap vary. It has the same layout as the home-screen variant but uses its own file.
 */
package com.nordetix.ad.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.nordetix.ad.bean.AdProperty;

public class FBNativeAdSharePreference extends AbsAdPreference {
    private final String PREF_NAME = "fbna_share_preference";
    private final String PREF_KEY_SHOWN_TIMES_TODAY = "shown_times_today";
    private final String PREF_KEY_SHOWN_TIMES_TOTAL = "shown_times_total";
    private final String PREF_KEY_LAST_SHOWN_TIME = "last_shown_time";
    private final String PREF_KEY_IS_WILL_SHOW = "is_will_show";
    private final boolean DEFAULT_VALUE_IS_WILL_SHOW = true;
    private final String PREF_KEY_MAX_SHOW_TIME_ONE_DAY = "max_show_times_one_day";
    /**
     * Default cap of one show per day when nothing is stored.
     */
    private final int DEFAULT_VALUE_MAX_SHOW_TIME_ONE_DAY = 1;

    @Override
    public void addShowTime(Context context) {
    }

    @Override
    public AdProperty getAdProperty(Context context) {
        SharedPreferences pref = getPreference(context, PREF_NAME);
        AdProperty property = null;
        // Null until setAdProperty has stored both the flag and the cap, so callers can detect the
        // unconfigured state.
        if (pref.contains(PREF_KEY_IS_WILL_SHOW) && pref.contains(PREF_KEY_MAX_SHOW_TIME_ONE_DAY)) {
            property = new AdProperty();
            property.setOpen(pref.getBoolean(PREF_KEY_IS_WILL_SHOW, DEFAULT_VALUE_IS_WILL_SHOW));
            property.setShowTimeOneDay(pref.getInt(PREF_KEY_MAX_SHOW_TIME_ONE_DAY, DEFAULT_VALUE_MAX_SHOW_TIME_ONE_DAY));
        }
        return property;
    }

    @Override
    public void setAdProperty(Context context, AdProperty property) {
        // Flag and cap are written together in a single commit.
        SharedPreferences pref = getPreference(context, PREF_NAME);
        pref.edit()
                .putBoolean(PREF_KEY_IS_WILL_SHOW, property.isOpen())
                .putInt(PREF_KEY_MAX_SHOW_TIME_ONE_DAY, property.getShowTimeOneDay())
                .commit();
    }

    @Override
    public int getAdShownTimeToday(Context context) {
        SharedPreferences pref = getPreference(context, PREF_NAME);

        return getAdShownTimeToday(pref);
    }

    /**
     * Returns 0 regardless of time or stored data; shows are not tallied here.
     */
    private int getAdShownTimeToday(SharedPreferences pref) {
        return 0;
    }


    @Override
    public int getAdShownTimeOneday(Context context) {
        SharedPreferences pref = getPreference(context, PREF_NAME);
        // Falls back to 1 when no cap has been written.
        return pref.getInt(PREF_KEY_MAX_SHOW_TIME_ONE_DAY, DEFAULT_VALUE_MAX_SHOW_TIME_ONE_DAY);
    }

}
