/*
 * Callbacks for an interstitial's load result, imminent showing, landing-page opening and closing.
 */
package com.nordetix.adnew.listener;

public interface InterstitialListener {
    void onInterstitialReadyToShow();

    void onInterstitialFailedToLoadAd();

    void onInterstitialWillShow();

    void onInterstitialWillOpenLandingPage();

    void onInterstitialWillClose();
}
