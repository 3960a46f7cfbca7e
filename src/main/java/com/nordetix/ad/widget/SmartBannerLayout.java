/*
 * Banner container that tries a Facebook Audience Network banner first and can fall back to an
 * AdMob smart banner. init reads the backup XML attribute and checks a stored "consum_data" value.
 * A positive value loads no ad at all. The FBNATIVE_AND_ADMOBBANNER type goes straight to AdMob.
 * Otherwise Facebook is used when its key exists, else AdMob. adReadyListener is told when a
 * banner loads. The host forwards pause, resume and destroy, and destroy stops any later fallback.
 */
package com.nordetix.ad.widget;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nordetix.ad.R;
import com.nordetix.moreapp.util.RCAppUtils;

public class SmartBannerLayout extends LinearLayout {

	private static final int BACKUP_NONE = 0;
	private static final int BACKUP_ADMOB = 1;
	private static final int BACKUP_MOPUB = 2;

	private com.facebook.ads.AdView mFacebookAd;
	private AdView mAdmobAd;
	/**
	 * Only analyzeAttrs changes this value, so code-built instances always keep the AdMob backup.
	 */
	private int mBackup = BACKUP_ADMOB;
	private boolean isDestroy;
	private SmartNativeBannerLayout.TYPE adType = SmartNativeBannerLayout.TYPE.ALL;

	public SmartBannerLayout(Context context) {
		super(context);
		init(context,null);
	}

	public SmartBannerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context,attrs);
	}

	/**
	 * The type is set before init because init branches on it.
	 */
	public SmartBannerLayout(Context context, SmartNativeBannerLayout.TYPE type) {
		super(context);
		this.adType = type;
		init(context,null);
	}

	private OnAdReadyListener adReadyListener;

	public void setAdReadyListener(OnAdReadyListener adReadyListener) {
		this.adReadyListener = adReadyListener;
	}

	private void init(final Context ctx,AttributeSet attrs) {
		analyzeAttrs(ctx, attrs);
		SharedPreferences sp = ctx.getSharedPreferences("nocrop_addata", Context.MODE_PRIVATE);
		int consumData = sp.getInt("consum_data", 0);
		// A missing entry reads as 0, so ads load. Any stored value above 0 leaves the layout
		// empty.
		if(consumData <= 0) {
			if(adType == SmartNativeBannerLayout.TYPE.FBNATIVE_AND_ADMOBBANNER){
				showAdmobAd();
			}else{
				// The key is read by RCAppUtils.getMetaDataString using the name held in the
				// facebook_key_banner string resource.
				final String faceAdKey = RCAppUtils.getMetaDataString(ctx, ctx.getString(R.string.facebook_key_banner));
				if (!TextUtils.isEmpty(faceAdKey)) {
					if (!isDestroy) {
						mFacebookAd = new com.facebook.ads.AdView(ctx, faceAdKey, AdSize.BANNER_HEIGHT_50);
						mFacebookAd.setAdListener(new com.facebook.ads.AdListener() {
							// Only the first error or load handled here counts. For example, once
							// a load has notified the listener, a later error no longer switches
							// to AdMob.
							boolean isHandled;

							@Override
							public void onError(Ad ad, AdError adError) {
								if (!isHandled) {
									// With BACKUP_NONE, a failed Facebook banner is not replaced.
									if (mBackup == BACKUP_ADMOB) {
										isHandled = true;
										showAdmobAd();
									} else if (mBackup == BACKUP_MOPUB) {

									}
								}
							}

							@Override
							public void onAdLoaded(Ad ad) {
								// If no listener is set, a load does not set isHandled, so a later
								// error can still switch to AdMob.
								if (!isHandled && adReadyListener != null) {
									isHandled = true;
									adReadyListener.onAdReady();
								}
							}

							@Override
							public void onAdClicked(Ad ad) {

							}
						});
						addView(mFacebookAd);
						mFacebookAd.loadAd();
					}
				} else {
					showAdmobAd();
				}
			}

		}
	}

	private void analyzeAttrs(Context context, AttributeSet attr) {
		if (attr == null) return;
		TypedArray arr = context.obtainStyledAttributes(attr, R.styleable.SmartBanner);
		// When the attribute is absent, the backup defaults to BACKUP_ADMOB.
		this.mBackup = arr.getInt(R.styleable.SmartBanner_backup, BACKUP_ADMOB);
		arr.recycle();
	}

	private void showAdmobAd() {
		// After destroy, a late Facebook error cannot create an AdMob view.
		if (isDestroy) return;
		// At most one AdMob view is created, and repeated calls do not reload it.
		if (mAdmobAd == null) {
			// The Facebook banner is destroyed and all children are removed, so only the AdMob
			// view remains.
			if (mFacebookAd != null) {
				mFacebookAd.destroy();
				mFacebookAd = null;
			}
			removeAllViews();
			String admobAdKey = RCAppUtils.getMetaDataString(getContext(), getContext().getString(R.string.admob_key_banner));
			// With an empty AdMob key, the layout stays empty.
			if(!TextUtils.isEmpty(admobAdKey)) {
				if(adViewBuilder==null)
					adViewBuilder = new AdViewBuilder();
				mAdmobAd = adViewBuilder.createAdView(getContext(), admobAdKey);
				addView(mAdmobAd);
				mAdmobAd.loadAd(new AdRequest.Builder().build());
			}
		}
	}
	public class AdViewBuilder{
		public AdView createAdView(Context context, String key){
			// The context must be an Activity, or this cast throws ClassCastException.
			AdView adView = new AdView((Activity) context);
			adView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
			adView.setAdUnitId(key);
			adView.setAdListener(new com.google.android.gms.ads.AdListener() {
				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					// This callback has no isHandled guard, so the listener is called on every
					// AdMob load.
					if (adReadyListener != null) adReadyListener.onAdReady();
				}

				@Override
				public void onAdFailedToLoad(int i) {
					super.onAdFailedToLoad(i);
				}
			});
			return adView;
		}
	}
	private AdViewBuilder adViewBuilder;
	public interface OnAdReadyListener {
		void onAdReady();
	}

	/**
	 * pause and resume reach only the AdMob view.
	 */
	public void pause() {
		if (mAdmobAd != null) mAdmobAd.pause();
	}

	public void destroy() {
		isDestroy = true;
		if (mAdmobAd != null) mAdmobAd.destroy();
		if (mFacebookAd != null) mFacebookAd.destroy();
	}

	public void resume() {
		if (mAdmobAd != null) mAdmobAd.resume();
	}
}
