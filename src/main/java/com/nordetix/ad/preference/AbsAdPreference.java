/*
 * Base contract for ad display limits kept in SharedPreferences. Subclasses read and write an
 * AdProperty, count shows, and report today's count and the daily cap. Callers obtain a subclass
 * reflectively through getInstance.
 */
package com.nordetix.ad.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.nordetix.ad.bean.AdProperty;

import java.lang.reflect.InvocationTargetException;

public abstract class AbsAdPreference {

    public final static SharedPreferences getPreference(Context context, String prefName){
        return context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }
    /**
     * The subclass needs a public no-argument constructor; any reflection failure is thrown to the
     * caller unwrapped.
     */
    public final static AbsAdPreference getInstance(Class<? extends AbsAdPreference> clazz) throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException, NoSuchMethodException {
        return clazz.getConstructor().newInstance();
    }

    public abstract void addShowTime(Context context);

    public abstract AdProperty getAdProperty(Context context);

    public abstract void setAdProperty(Context context,AdProperty property);

    public abstract int getAdShownTimeToday(Context context);

    public abstract int getAdShownTimeOneday(Context context);

    /**
     * Does nothing by default; FullScreenAdSharePreference overrides this and setSessionById to
     * keep per-placement files.
     */
    public void setPlacementId(Context context, String placementId) {

    }

    public void setSessionById(Context context, String placementId, int session) {

    }
}
