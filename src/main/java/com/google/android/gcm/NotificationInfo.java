package com.google.android.gcm;

import android.graphics.Bitmap;

/**
 * What the local "active" notification shows: picture, title and description.
 */
public class NotificationInfo {

	private Bitmap bitmap;
	private String title;
	private String desc;

	public NotificationInfo(Bitmap bitmap, String title, String desc) {
		this.bitmap = bitmap;
		this.title = title;
		this.desc = desc;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public String getTitle() {
		return title;
	}

	public String getDesc() {
		return desc;
	}
}
