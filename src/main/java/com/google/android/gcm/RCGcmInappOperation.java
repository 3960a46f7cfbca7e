package com.google.android.gcm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * What the app hands the push code: its icon, its local notification and where each push leads.
 */
public interface RCGcmInappOperation {

	NotificationInfo getLocalActiveNotificationInfo(Context context);

	int getIconDrawableId();

	Intent getJumpIntentNewMaterial(Context context);

	Intent getJumpIntentActivity(Context context);

	/**
	 * PendingIntents, unlike the plain Intents above, can be handed to a notification and fired
	 * later on the app's behalf.
	 */
	PendingIntent getIntentNewMaterial(Context context);

	PendingIntent getIntentActive(Context context);
}
