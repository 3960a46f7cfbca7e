/*
 * Holds ad identifiers, coin amounts and type codes as constants, plus four mutable static flags
 * that act as process-wide shared state.
 */
package com.nordetix.adnew;

public class Constant {

    public static final long ADSPACEID = 0L;

    public static final long SMAATO_PUBLISHERID = 0L;

    public static final String HEYZAP_PUBLISHERID = "YOUR_HEYZAP_PUBLISHER_ID";

    public static final int COINS_TYPE_FULLSCREEN = 2;

    public static final int COINS_TYPE_REWARDED_VIDEO = 1;

    public static final int REWARDED_COINS = 50;

    public static final int AD_COINS = 25;

    public static final int VIDEO_SESSION_COUNT = 999;


    public static final int CLICK_HEYZAP_GETMORE = 5;

    public static final int CLICK_HEYZAP_UNCLOCK = 6;

    /**
     * Unlike the final fields, these four flags can be reassigned at runtime, and every reader
     * sees the same static value.
     */
    public static boolean homeHeyzapFullScreenShow = true;

    public static boolean homeFullScreenShow = true;

    public static boolean isFacebookNativeLoaded = false;

    public static boolean isAdmobNativeLoaded = false;
}
