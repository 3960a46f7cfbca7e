/*
 * Checks whether a package is installed through RCAppUtils.isApplicationInstalled.
 */
package com.nordetix.insave.util;

import android.content.Context;

import com.nordetix.moreapp.util.RCAppUtils;

public class SystemUtil {

	public static boolean isPackageInstalled(Context context, String packageName) {
		return RCAppUtils.isApplicationInstalled(context, packageName);
	}
}
