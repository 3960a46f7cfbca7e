/*
 * Tells whether a non-empty meta-data string, read through RCAppUtils, exists under the key named
 * by a string resource.
 */
package com.nordetix.ad.utils;

import android.content.Context;
import android.text.TextUtils;

import com.nordetix.moreapp.util.RCAppUtils;

public class AdUtils {

	public static boolean isHasAdKey(Context context, int resId) {
		String key = RCAppUtils.getMetaDataString(context, context.getString(resId));
		return !TextUtils.isEmpty(key);
	}
}
