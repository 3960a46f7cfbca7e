/*
 * Wraps a Facebook Audience Network interstitial behind the Ad interface. loadAd stamps the
 * request time and asks the SDK for an ad. setAdListener wraps the caller's AdListener in
 * FacebookAdListener and registers it with the SDK, so events reach the caller only after that
 * call. Each SDK callback stamps a time into the fields at the bottom of the class, sends a timing
 * record through RcLog tagged with placementId, and forwards the event. show does nothing until
 * the SDK reports a loaded ad.
 */
package com.nordetix.ad.bean;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.nordetix.ad.AdLoadingActivity;
import com.nordetix.ad.RCAdErrorCodes;
import com.nordetix.ad.inf.AdListener;
import com.nordetix.ad.preference.AdConfigPreference;
import com.nordetix.ad.utils.LogUtil;
import com.nordetix.adnew.Constants;
import com.nordetix.apps.log.RcLog;

import java.lang.reflect.InvocationTargetException;

public class FacebookFullScreenAd extends Ad {

    private InterstitialAd mAd;
    private static final String OPTIMIZE_PREF_NAME = "facebook_fullscreen_optimize";
    private Context mContext;

    /**
     * When true, show first opens AdLoadingActivity and shows the ad half a second later; the
     * five-argument constructor can turn this off.
     */
    private boolean mIsNeedAnim = true;

    /**
     * Kept here as well as passed to the superclass because every RcLog record from the inner
     * listener ends with it.
     */
    private String placementId;

    /**
     * adKey is the Facebook placement used to build the SDK interstitial, while placementId only
     * labels log records.
     */
    public FacebookFullScreenAd(Context context, AdSize adSize, String adKey, String placementId) throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException, NoSuchMethodException {
        super(context, adSize, placementId);
        mAd = new InterstitialAd(context, adKey);
        mContext = context;
        this.placementId = placementId;
        Log.e("facebook", "构造函数1");
    }

    public FacebookFullScreenAd(Context context, AdSize adSize, String adKey, String placementId, boolean isNeedAnim) throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException, NoSuchMethodException {
        super(context, adSize, placementId);
        mAd = new InterstitialAd(context, adKey);
        mIsNeedAnim = isNeedAnim;
        mContext = context;
        this.placementId = placementId;

        Log.e("facebook", "构造函数2");
    }

    /**
     * Set on each loadAd call; the load, error, click and close records measure from it, so a
     * second load restarts those durations.
     */
    private long requestFBFAdTime;

    @Override
    public void loadAd() {
        requestFBFAdTime = System.currentTimeMillis();

        Log.e("facebook", "请求facebook时间为：" + requestFBFAdTime);
        // Exceptions from the SDK load call are printed and swallowed, so a call that throws
        // reports nothing to the listener.
        try {
            mAd.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void invokePendedOverTimeError() {
        mAdListener.onError(mAd, new AdError(RCAdErrorCodes.ERROR_PENDED_OVER_TIME, "Pended Time Over Max Time In One Month"));
    }

    @Override
    public void show() {
        try {
            // While the ad has not loaded, show is a silent no-op and nothing is queued for later.
            if (mAd.isAdLoaded()) {
                if (mIsNeedAnim) {
                    mContext.startActivity(new Intent(mContext, AdLoadingActivity.class));
                    // new Handler() posts to the calling thread's Looper, so show must be called
                    // from a thread that has one, such as the main thread.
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

    /**
     * Replaced on each setAdListener call, so only the most recent caller listener receives
     * events.
     */
    private FacebookAdListener mAdListener;

    @Override
    public void setAdListener(AdListener listener) {
        mAdListener = new FacebookAdListener(listener);
        try {
            mAd.setAdListener(mAdListener);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void release() {
        mAd.destroy();
    }


    /**
     * Adapts the SDK's interstitial callbacks to the caller's AdListener and adds a timing record
     * for each event.
     */
    class FacebookAdListener implements InterstitialAdListener {

        private AdListener mListener;

        public FacebookAdListener(AdListener listener) {
            mListener = listener;
        }

        @Override
        public void onAdClicked(com.facebook.ads.Ad ad) {
            onClickFBFullAdTime = System.currentTimeMillis();

            // Sends two durations, time since display and time since the request; for example, a
            // request at 1000, display at 3000 and click at 4500 give 1500 and 3500.
            RcLog.sendLog(mContext, Constants.AD_SOURCE_FB, Constants.AD_TYPE_FULLSCREEN, Constants.LOG_TYPE_CLICK, onClickFBFullAdTime - openFBFullAdTime, onClickFBFullAdTime - requestFBFAdTime, "", placementId);

            Log.e("facebook", "facebook全屏点击了" + onClickFBFullAdTime + "点击时间与展示时间的时间差为：" + (onClickFBFullAdTime - openFBFullAdTime) + placementId);

            mListener.onAdClicked();
        }

        @Override
        public void onAdLoaded(com.facebook.ads.Ad ad) {
            // The caller hears of the load before the load time is stamped and logged.
            mListener.onAdLoaded();
            getFBFullAdTime = System.currentTimeMillis();

            // For example, a request at 1000 and a load at 1800 log 800, with a second duration of
            // 0.
            RcLog.sendLog(mContext, Constants.AD_SOURCE_FB, Constants.AD_TYPE_FULLSCREEN, Constants.LOG_TYPE_SUCCESS, getFBFullAdTime - requestFBFAdTime, 0, "", placementId);

            Log.e("facebook", "onFBAdLoaded的时间为：" + getFBFullAdTime + "获取时间与请求时间的时间差为：" + (getFBFullAdTime - requestFBFAdTime) + placementId);

        }

        @Override
        public void onError(com.facebook.ads.Ad ad, AdError error) {
            getFBFullAdFailTime = System.currentTimeMillis();
            Log.e("facebook", "onError的时间为：" + getFBFullAdFailTime + "获取失败时间与请求时间的时间差为" + (getFBFullAdFailTime - requestFBFAdTime) + "失败原因为：" + error.getErrorMessage() + placementId);

            int errorCode = error.getErrorCode();
            String errorMsg = error.getErrorMessage();

            RcLog.sendLog(mContext, Constants.AD_SOURCE_FB, Constants.AD_TYPE_FULLSCREEN, Constants.LOG_TYPE_ERROR, getFBFullAdFailTime - requestFBFAdTime, 0, "" + errorMsg, placementId);

            // Only a no-fill error whose message contains this exact text calls
            // AdConfigPreference.updateLastNoFacebookTime; other no-fill messages just fail.
            if (errorCode == AdError.NO_FILL_ERROR_CODE && errorMsg.contains("No fill. We are not able to serve ads to this person.")) {
                AdConfigPreference.updateLastNoFacebookTime(mContext);
                LogUtil.i("没有安装过facebook");
            }
            // The SDK error code is passed to the caller unchanged.
            mListener.onAdFailedToLoad(error.getErrorCode());
        }

        @Override
        public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
            closeFBFullAdTime = System.currentTimeMillis();

            // Logs how long the ad stayed open and the total time since the request.
            RcLog.sendLog(mContext, Constants.AD_SOURCE_FB, Constants.AD_TYPE_FULLSCREEN, Constants.LOG_TYPE_CLOSE, closeFBFullAdTime - openFBFullAdTime, closeFBFullAdTime - requestFBFAdTime, "", placementId);

            Log.e("facebook", "facebook全屏关闭时间：" + closeFBFullAdTime + "关闭时间与打开时间的时间差为：" + (closeFBFullAdTime - openFBFullAdTime) + placementId);

            mListener.onAdClosed();
        }

        @Override
        public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {
            openFBFullAdTime = System.currentTimeMillis();

            Log.e("facebook", "sdk  facebook全屏展示时间" + openFBFullAdTime + "展示时间与获取时间的时间差为：" + (openFBFullAdTime - getFBFullAdTime) + placementId);

            mListener.onAdOpened();


            // Here the caller is told before the record is sent, and the first duration runs from
            // load to display.
            RcLog.sendLog(mContext, Constants.AD_SOURCE_FB, Constants.AD_TYPE_FULLSCREEN, Constants.LOG_TYPE_SHOW, openFBFullAdTime - getFBFullAdTime, openFBFullAdTime - requestFBFAdTime, "", placementId);

        }
    }

    /**
     * Epoch milliseconds from System.currentTimeMillis; each stays zero until its event first
     * occurs.
     */
    private long getFBFullAdTime, getFBFullAdFailTime;
    private long openFBFullAdTime, closeFBFullAdTime;
    private long onClickFBFullAdTime;
}
