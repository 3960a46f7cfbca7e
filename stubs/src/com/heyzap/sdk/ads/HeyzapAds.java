/*
 * Stand-in for the Heyzap ads SDK (an ad service that cannot be had here).
 * It shows no ad: nothing is ever available.
 */
package com.heyzap.sdk.ads;

import android.app.Activity;

public class HeyzapAds {
    public interface OnStatusListener {
        void onShow(String tag);

        void onClick(String tag);

        void onHide(String tag);

        void onFailedToShow(String tag);

        void onAvailable(String tag);

        void onFailedToFetch(String tag);

        void onAudioStarted();

        void onAudioFinished();
    }

    public interface NetworkCallbackListener {
        void onNetworkCallback(String network, String event);
    }

    /**
     * Ignores both arguments, while the real SDK initializes itself here.
     */
    public static void start(String publisherId, Activity activity) {
    }

    public static void setNetworkCallbackListener(NetworkCallbackListener listener) {
    }
}
