/*
 * Stand-in for Google Mobile Ads native formats (an ad service that cannot be had here).
 */
package com.google.android.gms.ads.formats;

public abstract class NativeContentAd {
}
