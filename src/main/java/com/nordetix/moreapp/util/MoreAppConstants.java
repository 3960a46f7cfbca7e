/*
 * Holds two string constants that are used as data keys.
 */
package com.nordetix.moreapp.util;

public class MoreAppConstants {

	public static final String KEY_DATA_AD_ID = "rcad_id";

	public static final String KEY_DATA_GA_GOOGLEPLAY_PARAMS = "ga_googleplay_params";
	
}
