/*
 * Stand-in for the Heyzap ads SDK (an ad service that cannot be had here).
 * It shows no ad: nothing is ever available.
 */
package com.heyzap.sdk.ads;

import android.app.Activity;

public class IncentivizedAd {
    public static void setOnStatusListener(HeyzapAds.OnStatusListener listener) {
    }

    public static boolean isAvailable() {
        return false;
    }

    public static void display(Activity activity) {
    }
}
