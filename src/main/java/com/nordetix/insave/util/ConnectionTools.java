/*
 * Checks for a usable network by passing the call on to RCAppUtils.isNetworkActived.
 */
package com.nordetix.insave.util;

import android.content.Context;

import com.nordetix.moreapp.util.RCAppUtils;

public class ConnectionTools {

	/**
	 * 是否有可用网络
	 */
	public static boolean isNetworkConnected(Context context) {
		return RCAppUtils.isNetworkActived(context);
	}
}
