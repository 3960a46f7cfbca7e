/*
 * Stand-in for the Smaato SOMA SDK (an ad service that cannot be had here).
 * It shows no ad: every load ends in onFailedToLoadAd().
 */
package com.smaato.soma.interstitial;

public interface InterstitialAdListener {
    void onReadyToShow();

    void onWillShow();

    void onWillOpenLandingPage();

    void onWillClose();

    void onFailedToLoadAd();
}
