/*
 * Wraps an AdMob interstitial behind the Ad interface. The constructors build the SDK ad with
 * adKey as its unit id, and loadAd sends a default AdRequest. setAdListener registers
 * AdmobAdListener, which forwards load, failure, open and close events to the caller. show acts
 * only once the SDK reports a loaded ad, optionally opening AdLoadingActivity and showing the ad
 * half a second later.
 */
package com.nordetix.ad.bean;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.nordetix.ad.AdLoadingActivity;
import com.nordetix.ad.inf.AdListener;

import java.lang.reflect.InvocationTargetException;

public class FullScreenAd extends Ad {

    private InterstitialAd mAd;

    private boolean mIsNeedAnim = true;

    /**
     * placementId goes only to the superclass here.
     */
    public FullScreenAd(Context context, AdSize adSize, String adKey, String placementId) throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException, NoSuchMethodException {
        super(context, adSize, placementId);
        mAd = new InterstitialAd(context);
        mAd.setAdUnitId(adKey);
    }

    public FullScreenAd(Context context, AdSize adSize, String adKey, String placementId, boolean isNeedAnim) throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException, NoSuchMethodException {
        super(context, adSize, placementId);
        mAd = new InterstitialAd(context);
        mAd.setAdUnitId(adKey);
        mIsNeedAnim = isNeedAnim;
    }

    @Override
    public void loadAd() {

        try {
            // Builds a request with no targeting; exceptions from building or loading are printed
            // and swallowed without telling the listener.
            AdRequest adRequest = new AdRequest.Builder().build();
            mAd.loadAd(adRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void show() {
        try {
            // While the ad has not loaded, show is a silent no-op.
            if (mAd.isLoaded()) {
                if (mIsNeedAnim) {
                    // mContext is inherited from Ad; AdLoadingActivity is started before the
                    // delayed show.
                    mContext.startActivity(new Intent(mContext, AdLoadingActivity.class));
                    // new Handler() posts to the calling thread's Looper, so show must run on a
                    // thread that has one.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mAd != null)
                                mAd.show();
                        }
                    }, 500);
                } else {
                    if (mAd != null)
                        mAd.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setAdListener(AdListener listener) {
        try {
            // Each call registers a new wrapper with the SDK, replacing the previous one.
            mAd.setAdListener(new AdmobAdListener(listener));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void release() {

    }

    /**
     * Callbacks not overridden here, such as clicks, keep the base class's empty behaviour and
     * never reach the caller.
     */
    class AdmobAdListener extends com.google.android.gms.ads.AdListener {
        private AdListener mListener;

        public AdmobAdListener(AdListener listener) {
            mListener = listener;
        }

        @Override
        public void onAdClosed() {
            super.onAdClosed();
            mListener.onAdClosed();
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
            Log.e("break4", "onadmobAdFailedToLoad");
            mListener.onAdFailedToLoad(errorCode);
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            Log.e("break4", "onAdmobLoaded");
            mListener.onAdLoaded();
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
            mListener.onAdOpened();
        }
    }
}
