package com.nordetix.ad.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores one int mode for the exit ad. Any int is accepted; only 0, 1 and 2 are named here.
 */
public class ExitAdProperty {
    private static final String PREF_NAME = "exit_ad_properties";

    private static final String PREF_KEY_AD_PROPERTY = "ad_property";

    public static final int PROPERTY_CLOSE = 0;
    public static final int PROPERTY_OPEN = 1;

    /**
     * 没装Facebook
     */
    public static final int PROPERTY_OPEN_NO_FACEBOOK = 2;

    /**
     * With nothing stored, the exit ad is treated as open.
     */
    private static final int DEFAULT_PROPERTY = PROPERTY_OPEN;

    private static SharedPreferences getPref(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * commit() writes before returning, so a getProperty call made right after sees the new value.
     */
    public static void setProperty(Context context, int property) {
        getPref(context).edit()
                .putInt(PREF_KEY_AD_PROPERTY, property)
                .commit();
    }

    public static int getProperty(Context context) {
        return getPref(context).getInt(PREF_KEY_AD_PROPERTY, DEFAULT_PROPERTY);
    }
}
