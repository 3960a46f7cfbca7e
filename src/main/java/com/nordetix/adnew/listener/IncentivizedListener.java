/*
 * Callbacks for an ad's availability, showing, audio, click, hiding, and fetch or show failures.
 */
package com.nordetix.adnew.listener;

public interface IncentivizedListener {
    void onAvailable();

    void onShow();

    void onAudioStarted();

    void onClick();

    void onAudioFinished();

    void onHide();

    void onFailedToFetch();

    void onFailedToShow();
}
