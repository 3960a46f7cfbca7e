/*
 * Stand-in for the Smaato SOMA SDK (an ad service that cannot be had here).
 * It shows no ad: every load ends in onFailedToLoadAd().
 */
package com.smaato.soma.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.smaato.soma.AdSettings;
import com.smaato.soma.internal.requests.settings.UserSettings;

public class Interstitial {
    private static final long REQUEST_TIME_MILLIS = 3000;

    /**
     * Nothing here reads these settings. The SDK sends them with each ad request.
     */
    private final AdSettings adSettings = new AdSettings();
    private final UserSettings userSettings = new UserSettings();
    private InterstitialAdListener listener;

    public Interstitial(Context context) {
    }

    public AdSettings getAdSettings() {
        return adSettings;
    }

    public UserSettings getUserSettings() {
        return userSettings;
    }

    public void setLocationUpdateEnabled(boolean enabled) {
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void asyncLoadNewBanner() {
        final InterstitialAdListener target = listener;
        if (target != null) {
            // the answer comes after a request's round trip, as from the real server
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    target.onFailedToLoadAd();
                }
            }, REQUEST_TIME_MILLIS);
        }
    }

    public boolean isInterstitialReady() {
        return false;
    }

    public void show() {
    }
}
