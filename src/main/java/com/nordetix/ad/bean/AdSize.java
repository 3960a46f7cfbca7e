/*
 * Lists the ad kinds and maps each one to the preference object that stores its show counts and
 * placement, fetched through AbsAdPreference.getInstance. The three full-screen kinds share
 * FullScreenAdSharePreference. The other kinds each get their own class, which is fetched once and
 * then cached on the enum constant. isNativeAd splits the kinds into native and full-screen/popup
 * groups.
 */
package com.nordetix.ad.bean;

import com.nordetix.ad.preference.AbsAdPreference;
import com.nordetix.ad.preference.CustomAdPreference;
import com.nordetix.ad.preference.CustomNativeAdPreference;
import com.nordetix.ad.preference.FBNativeAdHomePreference;
import com.nordetix.ad.preference.FBNativeAdSharePreference;
import com.nordetix.ad.preference.FullScreenAdSharePreference;
import com.nordetix.ad.preference.NoControllCustomNativeAdPreference;

import java.lang.reflect.InvocationTargetException;

public enum AdSize {
	FACEBOOK_FULL_SCREEN,ADMOB_FULL_SCREEN,CUSTOM_FULL_SCREEN,CUSTOM_POPUP, FACEBOOK_NATIVE_HOME, FACEBOOK_NATIVE_SHARE,CUSTOM_NATIVE, NO_CONTROLL_CUSTOM_NATIVE;
	
	/**
	 * Enum constants are single instances, so this cache is shared by every Ad built with the same
	 * size.
	 */
	private AbsAdPreference preference ;
	public AbsAdPreference getPreference() throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException, NoSuchMethodException{
		// The full-screen kinds fetch the preference again on every call instead of reusing the
		// cached field.
		if(this == FACEBOOK_FULL_SCREEN 
				|| this == ADMOB_FULL_SCREEN
				|| this == CUSTOM_FULL_SCREEN 
				){
			preference = AbsAdPreference.getInstance(FullScreenAdSharePreference.class);
		}else if(preference == null){
			if(this == CUSTOM_POPUP){
				preference = AbsAdPreference.getInstance(CustomAdPreference.class);
			}else if(this == FACEBOOK_NATIVE_HOME ){
				preference = AbsAdPreference.getInstance(FBNativeAdHomePreference.class);
			}else if(this == FACEBOOK_NATIVE_SHARE){
				preference = AbsAdPreference.getInstance(FBNativeAdSharePreference.class);
			}else if(this == CUSTOM_NATIVE){
				preference = AbsAdPreference.getInstance(CustomNativeAdPreference.class);
			}else if(this == NO_CONTROLL_CUSTOM_NATIVE){
				preference = AbsAdPreference.getInstance(NoControllCustomNativeAdPreference.class);
			}
		}
		return preference;
	}
	
	/**
	 * True for the four native kinds; false for the three full-screen kinds and CUSTOM_POPUP.
	 */
	public boolean isNativeAd(){
		return this == FACEBOOK_NATIVE_HOME || this == FACEBOOK_NATIVE_SHARE || this == CUSTOM_NATIVE || this == NO_CONTROLL_CUSTOM_NATIVE;
	}
}
