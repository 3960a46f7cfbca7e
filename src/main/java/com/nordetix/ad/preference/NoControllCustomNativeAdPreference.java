/*
 * Imposes no limits and stores nothing: the property is always open with a cap of 100, today's
 * count is 0, the one-day value is 1, and writes are ignored.
 */
package com.nordetix.ad.preference;

import android.content.Context;

import com.nordetix.ad.bean.AdProperty;

public class NoControllCustomNativeAdPreference extends AbsAdPreference {

    @Override
    public void addShowTime(Context context) {
    }

    @Override
    public AdProperty getAdProperty(Context context) {
        AdProperty property = new AdProperty();
        property.setOpen(true);
        property.setShowTimeOneDay(100);
        return property;
    }

    @Override
    public void setAdProperty(Context context, AdProperty property) {

    }

    @Override
    public int getAdShownTimeToday(Context context) {
        return 0;
    }


    @Override
    public int getAdShownTimeOneday(Context context) {
        return 1;
    }

}
