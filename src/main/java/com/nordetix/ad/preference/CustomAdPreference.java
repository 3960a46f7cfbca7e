/*
 * Limits how often an ad is shown within a rolling 24-hour window, storing counts and the
 * configured AdProperty in custom_ad_preference. The window starts at the first show after the
 * previous window ended, not at midnight. addShowTime and getAdShownTimeToday share the same
 * window check, so both see the same count.
 */
package com.nordetix.ad.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.nordetix.ad.bean.AdProperty;

public class CustomAdPreference extends AbsAdPreference {
    private final String PREF_NAME = "custom_ad_preference";
    private final String PREF_KEY_SHOWN_TIMES_TODAY = "shown_times_today";
    private final String PREF_KEY_SHOWN_TIMES_TOTAL = "shown_times_total";
    private final String PREF_KEY_LAST_SHOWN_TIME = "last_shown_time";
    private final String PREF_KEY_IS_WILL_SHOW = "is_will_show";
    private final boolean DEFAULT_VALUE_IS_WILL_SHOW=true;
    private final String PREF_KEY_MAX_SHOW_TIME_ONE_DAY = "max_show_times_one_day";
    private final int DEFAULT_VALUE_MAX_SHOW_TIME_ONE_DAY=3;
    @Override
    public void addShowTime(Context context) {
        SharedPreferences pref = getPreference(context, PREF_NAME);
        int showTimeToday = getAdShownTimeToday(pref);
        // A zero count means no window is active, or none ever started, so the current time
        // becomes the new window start before counting.
        if(showTimeToday==0){
            pref.edit().putLong(PREF_KEY_LAST_SHOWN_TIME, System.currentTimeMillis()).commit();
        }
        // The daily count builds on the value returned above, so a show after an expired window
        // writes 1; the total count is never reset.
        pref.edit().putInt(PREF_KEY_SHOWN_TIMES_TODAY, showTimeToday+1)
                .putInt(PREF_KEY_SHOWN_TIMES_TOTAL, pref.getInt(PREF_KEY_SHOWN_TIMES_TOTAL, 0)+1)
                .commit();

    }

    @Override
    public AdProperty getAdProperty(Context context) {
        SharedPreferences pref=getPreference(context, PREF_NAME);
        AdProperty property=null;
        // Null until setAdProperty has stored both keys, which lets callers tell an unconfigured
        // ad apart; once both keys exist, the fallback values below are not reached.
        if(pref.contains(PREF_KEY_IS_WILL_SHOW)&&pref.contains(PREF_KEY_MAX_SHOW_TIME_ONE_DAY)){
            property=new AdProperty();
            property.setOpen(pref.getBoolean(PREF_KEY_IS_WILL_SHOW, DEFAULT_VALUE_IS_WILL_SHOW));
            property.setShowTimeOneDay(pref.getInt(PREF_KEY_MAX_SHOW_TIME_ONE_DAY,DEFAULT_VALUE_MAX_SHOW_TIME_ONE_DAY));
        }
        return property;
    }

    @Override
    public void setAdProperty(Context context,AdProperty property) {
        SharedPreferences pref=getPreference(context, PREF_NAME);
        pref.edit()
                .putBoolean(PREF_KEY_IS_WILL_SHOW, property.isOpen())
                .putInt(PREF_KEY_MAX_SHOW_TIME_ONE_DAY, property.getShowTimeOneDay())
                .commit();
    }

    @Override
    public int getAdShownTimeToday(Context context) {
        SharedPreferences pref=getPreference(context, PREF_NAME);
        return getAdShownTimeToday(pref);
    }
    private int getAdShownTimeToday(SharedPreferences pref){
        long currenttime = System.currentTimeMillis();
        long lastTime = pref.getLong(PREF_KEY_LAST_SHOWN_TIME, 0);
        // Example: a first show at time t stores t and count 1; at t+23h this returns 1; at t+25h
        // it returns 0, so the next addShowTime restarts the window. 24*60*60*1000 is 86,400,000
        // and fits in an int.
        return currenttime - lastTime <= 24*60*60*1000 ? pref.getInt(PREF_KEY_SHOWN_TIMES_TODAY, 0):0;
    }



    @Override
    public int getAdShownTimeOneday(Context context) {
        SharedPreferences pref=getPreference(context, PREF_NAME);
        // Returns the configured daily cap, or 3 when none has been stored.
        return pref.getInt(PREF_KEY_MAX_SHOW_TIME_ONE_DAY, DEFAULT_VALUE_MAX_SHOW_TIME_ONE_DAY);
    }

}
