/*
 * Callbacks for an ad's lifecycle: loaded, clicked, failed to load with a code, opened and closed.
 */
package com.nordetix.ad.inf;

public interface AdListener {
    public void onAdLoaded();

    public void onAdClicked();

    /**
     * 广告加载失败
     */
    public void onAdFailedToLoad(int errorCode);

    public void onAdOpened();

    public void onAdClosed();

}
