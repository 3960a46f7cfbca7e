package com.nordetix.ad;

import android.content.Context;

import com.nordetix.ad.bean.AdSize;

/**
 * An ad shown first while its main ad loads; once the main ad is loaded it is not shown any more.
 */
public class PreShowRCAd extends RCAd {

	private RCAd mMainAd;

	public PreShowRCAd(Context context, AdSize size, boolean autoLoad, RCAd mainAd) throws Exception {
		super(context, size, autoLoad);
		mMainAd = mainAd;
	}

	@Override
	public void show() {
		if (mMainAd == null || !mMainAd.isLoaded()) {
			super.show();
		}
	}
}
