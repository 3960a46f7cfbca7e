/*
 * Stand-in for the Flurry analytics SDK: the served versions lack onStartSession(Context, String).
 * It records nothing.
 */
package com.flurry.android;

import android.content.Context;

public class FlurryAgent {
    public static void onStartSession(Context context, String apiKey) {
    }

    public static void onEndSession(Context context) {
    }
}
