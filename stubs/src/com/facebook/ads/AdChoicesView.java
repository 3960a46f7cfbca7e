/*
 * Stand-in for the Facebook Audience Network SDK (an ad service that cannot be had here).
 * It shows no ad: every load ends in the SDK's "no fill" error.
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

public class AdChoicesView extends LinearLayout {
    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
    }
}
