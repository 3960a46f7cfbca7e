/*
 * Wraps a smart-banner AdView in a LinearLayout that adds the banner as its child and requests an
 * ad as soon as it is built. Every constructor ends in init, and the nested builder sets size and
 * unit id before init calls loadAd.
 */
package com.nordetix.insave.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdmobLayout extends LinearLayout {

	private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";

	public AdmobLayout(Context context) {
		super(context);

		init(context);
	}

	public AdmobLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init(context);
	}

	public AdmobLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context);
	}

	/**
	 * Runs from each constructor, including XML inflation, so no extra call is needed before the
	 * banner starts loading.
	 */
	private void init(Context ctx) {
		AdView adView = AdViewBuilder.createAdView(ctx);
		this.addView(adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}

	public static class AdViewBuilder {
		/**
		 * Size and unit id must be set before loadAd runs, which is why init loads only after this
		 * returns.
		 */
		public static AdView createAdView(final Context context) {
		      AdView adView = new AdView(context);
		      adView.setAdSize(AdSize.SMART_BANNER);
		
		      adView.setAdUnitId(AD_UNIT_ID);
		      return adView;
		}
	}
	

}
