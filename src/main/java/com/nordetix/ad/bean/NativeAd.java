/*
 * Declares the contract for a native ad: binding it to an ad view and unbinding it, reading its
 * text fields, and filling rating, image and icon widgets.
 */
package com.nordetix.ad.bean;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;

import java.util.List;

public interface NativeAd {

	void applyAdView(View adview);
	
	void unregisterView(View adView);
	
	@Deprecated
	void applyAdView(View adview, List<View> absViews);

	String getAdTitle();
	
	String getAdBody();
	
	String getAdCallToAction();
	
	String getAdSocialContext();

	void showRating(RatingBar adRating);
	
	void showImage(ImageView adImage);
	
	void showIcon(ImageView adIcon);
	
}
