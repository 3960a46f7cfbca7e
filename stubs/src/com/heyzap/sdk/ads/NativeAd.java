/*
 * Stand-in for the Heyzap ads SDK (an ad service that cannot be had here).
 */
package com.heyzap.sdk.ads;

public class NativeAd {
}
