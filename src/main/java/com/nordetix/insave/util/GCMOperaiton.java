/*
 * Supplies the app's answers to the RCGcmInappOperation callbacks: the notification icon and a
 * PendingIntent that opens MainActivity, with every other hook returning null.
 */
package com.nordetix.insave.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.NotificationInfo;
import com.google.android.gcm.RCGcmInappOperation;
import com.nordetix.insave.R;
import com.nordetix.insave.activity.MainActivity;

public class GCMOperaiton implements RCGcmInappOperation {

    @Override
    public NotificationInfo getLocalActiveNotificationInfo(Context context) {
        return null;
    }

    @Override
    public int getIconDrawableId() {
        return R.drawable.insave_icon_nce;
    }

    @Override
    public Intent getJumpIntentNewMaterial(Context context) {
        return null;
    }

    @Override
    public Intent getJumpIntentActivity(Context context) {
        return null;
    }

    @Override
    public PendingIntent getIntentNewMaterial(Context context) {
        return null;
    }

    @Override
    public PendingIntent getIntentActive(Context context) {
        // Built like a launcher intent so that tapping the notification starts MainActivity as the
        // app icon would. NEW_TASK is needed because no Activity context starts it.
        Intent notificationIntent = new Intent();
        notificationIntent.setAction(Intent.ACTION_MAIN);
        notificationIntent.setClass(context, MainActivity.class);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Uses request code 0 and flags 0, so repeated calls return the same matching
        // PendingIntent.
        return PendingIntent.getActivity(context, 0, notificationIntent, 0);
    }

}
