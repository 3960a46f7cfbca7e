/*
 * Stand-in for the Facebook Audience Network SDK (an ad service that cannot be had here).
 * It shows no ad: every load ends in the SDK's "no fill" error.
 */
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
