/*
 * Sends a single image or video to one chosen app through ACTION_SEND.
 */
package com.nordetix.insave.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class ShareUtil {

	/**
	 * 把图片或视频分享到指定应用，并带上原作者的用户名
	 */
	public static void sharePic(Context context, String packageName, Uri uri, String type, String username) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType(type);
		intent.setPackage(packageName);
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		// The text is "@" followed by the user name, for example "@name".
		intent.putExtra(Intent.EXTRA_TEXT, "@" + username);
		// Needed because the context passed in may not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
