/*
 * Supplies exit-screen native ads to one NativeAdListener. The constructor reads ExitAdProperty: 0
 * throws ExitAdCloseException, and 1 also reads the Facebook native key from manifest metadata.
 * loadAd first reports a custom native ad during the call, built from the database share app or
 * the RCAdConfigration backup. Then, unless Facebook is flagged unavailable, it requests a
 * Facebook native ad whose result arrives later on the same listener. The listener must therefore
 * be set before loadAd.
 */
package com.nordetix.ad;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.nordetix.ad.bean.CustomNativeAd;
import com.nordetix.ad.bean.FacebookNativeAd;
import com.nordetix.ad.exception.ExitAdCloseException;
import com.nordetix.ad.inf.NativeAdListener;
import com.nordetix.ad.preference.AdConfigPreference;
import com.nordetix.ad.preference.ExitAdProperty;
import com.nordetix.ad.umeng.EventUtils;
import com.nordetix.ad.utils.LogUtil;
import com.nordetix.apps.bean.AndroidApp;
import com.nordetix.apps.db.DatabaseHelper;
import com.nordetix.moreapp.util.RCAppUtils;

public class RCExitAd {

	private String mFacebookKey;
	private Context mContext;
	private NativeAd mFacebookNativeAd;
	private NativeAdListener mListener;

	public RCExitAd(Context context) throws ExitAdCloseException{
		
		int exitAdProperty = ExitAdProperty.getProperty(context);
		
		if(exitAdProperty ==0){
			throw new ExitAdCloseException();
		}else{
			initRCAd(context, exitAdProperty);
		}
		
	}
	
	private void initRCAd(Context context, int exitAdProperty) {
		mContext = context;
		// Other nonzero values leave mFacebookKey null, so loadFacebookAd requests nothing.
		if(exitAdProperty ==1){
			
			mFacebookKey = RCAppUtils.getMetaDataString(context, context.getString(R.string.facebook_key_native_exit));
		}
	}
	public void setAdStateChangeListener(NativeAdListener l){
		mListener = l;
	}
	public void loadAd(){
		loadCustomNativeAd();
		if(!AdConfigPreference.isNoFacebook(mContext)){
			 loadFacebookAd();
		}
	} 
	private void loadCustomNativeAd() {
		AndroidApp exitShareApp = DatabaseHelper.getShareApp(mContext);
		if(exitShareApp ==null){
		  exitShareApp = RCAdConfigration.getBackUpAndroidApp();
		}
		
		// With neither a stored nor a backup app, no custom ad is reported.
		if(exitShareApp!=null){
			final AndroidApp adApp = exitShareApp;
			CustomNativeAd.CustomNativeAdData adData = new CustomNativeAd.CustomNativeAdData(adApp);
			// After recording the click and opening the app's download URL, the task reloads the
			// custom ad, which sends a fresh onAdLoaded to the listener.
			adData.setClickTask(new Runnable() {
				
				@Override
				public void run() {
					EventUtils.CExit.click(mContext, adApp.getAppName());//友盟统计自有广告点击
					RCAppUtils.startApplicationByDownloadUrl(mContext, adApp.getDownloadUrl(), adApp.getPackageName());
					loadCustomNativeAd();
				}
			});
			adData.setApplyTask(new Runnable() {
				
				@Override
				public void run() {
					EventUtils.CExit.imp(mContext, adApp.getAppName());
				}
			});
			mListener.onAdLoaded(adData);
		}
	
	}
	private void loadFacebookAd(){

		if(!TextUtils.isEmpty(mFacebookKey)){
			// The previous native ad is destroyed before a new one replaces it.
			if(mFacebookNativeAd!=null){
				mFacebookNativeAd.destroy();
			}
			mFacebookNativeAd = new NativeAd(mContext,mFacebookKey);
			
			mFacebookNativeAd.setAdListener(new AdListener() {

				
				@Override
				public void onError(Ad ad, AdError error) {
					//错误码1001且无法向该用户投放时，记录无facebook的时间
					int code = error.getErrorCode();
					String msg = error.getErrorMessage();
					// Only a no-fill error carrying this exact message records the no-Facebook
					// time; every error still reaches the listener.
					if(code==AdError.NO_FILL_ERROR_CODE&&msg.contains("No fill. We are not able to serve ads to this person.")){
						AdConfigPreference.updateLastNoFacebookTime(mContext);
						LogUtil.i("没有安装过facebook");
					}
					mListener.onAdFailedToLoad(error.getErrorCode());
				}

				@Override
				public void onAdLoaded(Ad ad) {
					mListener.onAdLoaded(new FacebookNativeAd.FacebookNativeAdData((NativeAd)ad));
				}

				@Override
				public void onAdClicked(Ad ad) {
					mListener.onAdOpened();
					// A click is reported as opened and starts a request for a replacement ad.
					loadFacebookAd();
				}
			});
			mFacebookNativeAd.loadAd();
		}
	}
	
	/**
	 * 判断是否已有有效的退出广告
	 * @return
	 */
	public boolean isHasExitAd(){
		// Reads the preference on each call, so it reflects changes made after construction.
		return ExitAdProperty.getProperty(mContext)!=0;
	}

	public void release(){
    	if(mFacebookNativeAd!=null){
    		mFacebookNativeAd.destroy();
    		mFacebookNativeAd = null;
    	}
    	// With the context dropped, loadAd must not be called after release.
    	mContext = null;
    }
	
}
