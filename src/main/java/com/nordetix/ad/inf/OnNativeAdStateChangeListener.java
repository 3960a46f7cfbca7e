/*
 * Adds a load callback carrying the NativeAd to the callbacks of OnAdStateChangeListener.
 */
package com.nordetix.ad.inf;

import com.nordetix.ad.bean.NativeAd;

public interface OnNativeAdStateChangeListener extends OnAdStateChangeListener {
    public void onAdLoaded(NativeAd ad);
}
