/*
 * Remembers when the Facebook ad path last failed, in the RC_AD preference file, and treats the
 * seven days after that moment as a no-Facebook period. Recording a failure also sends a
 * Fb_Ad_fail analytics event.
 */
package com.nordetix.ad.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.nordetix.ad.utils.LogUtil;
import com.umeng.analytics.MobclickAgent;

public class AdConfigPreference {
    private static final String KEY_LAST_NO_FACEBOOK_TIME = "ke_last_no_facebook_time";

    public static void updateLastNoFacebookTime(Context context) {
        getPreference(context).edit()
                .putLong(KEY_LAST_NO_FACEBOOK_TIME, System.currentTimeMillis())
                .commit();
        MobclickAgent.onEvent(context, "Fb_Ad_fail");
    }

    public static boolean isNoFacebook(Context context) {
        long lastTime = getPreference(context).getLong(KEY_LAST_NO_FACEBOOK_TIME, 0);
        // Seven days is 604,800,000 ms, computed as long. With nothing stored, lastTime is 0, so
        // the difference is far larger and the result is false.
        boolean isNoFacebook = (System.currentTimeMillis() - lastTime) < 7 * 24 * 60 * 60 * 1000L;
        LogUtil.i("装过facebook没:" + (isNoFacebook ? "没" : "有"));
        return isNoFacebook;
    }

    private static SharedPreferences getPreference(Context context) {
        return context.getSharedPreferences("RC_AD", Context.MODE_PRIVATE);
    }


}
