/*
 * Starts the outside activities behind the settings menu: a feedback email, a plain-text share,
 * the app's store listing and a fixed Instagram profile page. Each method builds an intent from
 * string resources and starts it at once. Only feedback catches a missing handler.
 */
package com.nordetix.insave.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.nordetix.insave.R;
import com.nordetix.moreapp.util.RCAppUtils;

public class SettingUtils {
    public static void feedback(Context context) {
        try {
            // ACTION_SENDTO with a mailto Uri limits the choice of handler to email apps.
            Intent localIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", context.getString(R.string.feedback_email), null));
            localIntent.putExtra(Intent.EXTRA_TEXT, buildFeedbackText(context));
            localIntent.putExtra(Intent.EXTRA_SUBJECT, buildFeedbackTitle(context));
            context.startActivity(localIntent);
        } catch (Exception e) {
            // Compares exact class names, so only ActivityNotFoundException itself gets the toast.
            // Any other exception, such as a failed version lookup, is dropped without a message.
            if (e.getClass().getName().equals(ActivityNotFoundException.class.getName())) {
                ToastShowMsg.showint(context, R.string.rc_apps_no_email_client);
            }
        }
    }

    private static String buildFeedbackText(Context context) throws PackageManager.NameNotFoundException {
        StringBuilder sb = new StringBuilder();
        String splitSign = ",";
        // The body is five comma-joined fields: version code, device model, Android release,
        // screen size and language.
        sb.append(RCAppUtils.getApplicationVersionCode(context)).append(splitSign)
                .append(Build.MODEL).append(splitSign)
                .append(Build.VERSION.RELEASE).append(splitSign)
                .append(RCAppUtils.getScreenSizeStr(context)).append(splitSign)
                .append(RCAppUtils.getLanguage());
        return sb.toString();
    }

    private static String buildFeedbackTitle(Context context) {
        StringBuilder sb = new StringBuilder();
        sb.append("").append(context.getString(R.string.insavefeedback_title));
        return sb.toString();
    }

    public static void share(Context context) {
        String share = context.getString(R.string.share_msg);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, share);
        // Uses no chooser and no catch, so a device with no text handler throws
        // ActivityNotFoundException here.
        context.startActivity(intent);
    }

    public static void score(Context context) {
        // score and update run the same store search for this app's own package.
        RCAppUtils.searchAppInGooglePlay(context, context.getPackageName());
    }

    public static void startUsInstagramPage(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("http://instagram.com/sample_account"));
        context.startActivity(intent);
    }

    public static void update(Context context) {
        RCAppUtils.searchAppInGooglePlay(context, context.getPackageName());
    }

}
