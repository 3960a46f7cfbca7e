/*
 * Callbacks for ad state changes, including a load failure and a cannot-show case that each carry
 * an int error code.
 */
package com.nordetix.ad.inf;

public interface OnAdStateChangeListener {
    public void onAdLoaded();

    public void onAdClicked();

    /**
     * 广告加载失败
     */
    public void onAdLoadFailed(int errorCode);

    public void onAdOpened();

    public void onAdClosed();

    /**
     * 广告不能显示
     */
    public void onAdCannotShow(int errorCode);
}
