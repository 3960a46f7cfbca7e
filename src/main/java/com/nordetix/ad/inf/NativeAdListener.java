/*
 * Extends AdListener with a load callback that hands over the loaded NativeAd.
 */
package com.nordetix.ad.inf;

import com.nordetix.ad.bean.NativeAd;

public interface NativeAdListener extends AdListener {
    public void onAdLoaded(NativeAd ad);
}
