/*
 * Defines the base for one ad unit. Each subclass loads and shows its own kind of ad, while this
 * class keeps a per-size preference object that counts how often the ad was shown today against a
 * daily limit. Callers set a listener, call loadAd, check isCouldShowAd, and then call showAd,
 * which records the show before the subclass displays it.
 */
package com.nordetix.ad.bean;

import android.content.Context;
import android.text.TextUtils;

import com.nordetix.ad.inf.AdListener;
import com.nordetix.ad.preference.AbsAdPreference;

import java.lang.reflect.InvocationTargetException;

public abstract class Ad {
	protected Context mContext;
	private AbsAdPreference mAdPreference;
	
	/**
	 * The preference comes from AdSize.getPreference, and any exception it declares is passed
	 * through to the caller.
	 */
	public Ad(Context context, AdSize size) throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException, NoSuchMethodException{
		mContext = context;
		mAdPreference = size.getPreference();
	}

	public Ad(Context context, AdSize size, String placementId) throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException, NoSuchMethodException{
		mContext = context;
		mAdPreference = size.getPreference();
		// A null or empty placement id leaves the stored placement unchanged; a non-empty one is
		// saved under the application context.
		if(! TextUtils.isEmpty(placementId)){
			mAdPreference.setPlacementId(mContext.getApplicationContext(), placementId);
		}
	}
	
	/**
	 * Only stored and returned here; nothing in this class reads it.
	 */
	private Ad mMainAd;
	public void setMainAd(Ad mainAd){
		mMainAd = mainAd;
	}
	public Ad getMainAd(){
		return mMainAd;
	}
	/**
	 * 在设置广告的监听器后调用
	 */
	public abstract void loadAd();
	
	/**
	 * 记录一次展示次数，然后显示广告
	 */
	public void showAd(Context context){
		// The count goes up before show runs, so it increases even if the subclass then displays
		// nothing.
		addShowTime(context);
		show();
	}
	
	public void addShowTime(Context context){
		mAdPreference.addShowTime(context);
	}
		
	private int getAdShownTimeToday(Context context){
		return mAdPreference.getAdShownTimeToday(context);
	}
	
	private int getAdShownTimeOneday(Context context){
		return mAdPreference.getAdShownTimeOneday(context);
	}
	
	/**
	 * For example, 2 shows today with a limit of 3 gives true, and 3 gives false; with a limit of
	 * 0 the result is always false.
	 */
	public boolean isCouldShowAd(Context context){
		return getAdShownTimeToday(context) < getAdShownTimeOneday(context);
	}
	
	/**
	 * 在这里真正开始显示广告
	 */
	public abstract void show();
	
	public abstract void setAdListener(AdListener listener);
	public abstract void release();
}
