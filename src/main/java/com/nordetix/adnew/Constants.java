/*
 * Groups integer codes for ad sources, click points, ad types, log events and coin types, along
 * with coin amounts, timing and progress bar intervals. Codes are distinct within each group, but
 * different groups reuse the same numbers. For example, 1 is both AD_SOURCE_FB and
 * AD_TYPE_FULLSCREEN, so callers must know which group a value belongs to.
 */
package com.nordetix.adnew;

public class Constants {
    public static final int AD_SOURCE_FB = 1;
    public static final int AD_SOURCE_APPODEAL = 2;
    public static final int AD_SOURCE_RC = 3;


    public static final int CLICK_SMAATO_HOMEPAGE = 1;
    public static final int CLICK_SMAATO_BACK = 2;
    public static final int CLICK_SMAATO_GETMORE = 3;
    public static final int CLICK_SMAATO_UNCLOCK = 4;


    public static final int CLICK_HEYZAP_GETMORE = 5;
    public static final int CLICK_HEYZAP_UNCLOCK = 6;


    public static final int AD_TYPE_FULLSCREEN = 1;
    public static final int AD_TYPE_SKIPPABLE_VIDEO = 2;
    public static final int AD_TYPE_REWARDED_VIDEO = 3;
    public static final int AD_TYPE_NATIVE = 4;
    public static final int AD_TYPE_BANNER = 5;


    public static final int LOG_TYPE_REQUEST = 1;   //开始
    public static final int LOG_TYPE_SUCCESS = 2;   //成功
    public static final int LOG_TYPE_SHOW = 3;   //曝光
    public static final int LOG_TYPE_CLICK = 4;   //点击
    public static final int LOG_TYPE_CLOSE = 5;   //关闭
    public static final int LOG_TYPE_ERROR = 6;   //失败

    public static final int COINS_TYPE_REWARDED_VIDEO = 1;
    public static final int COINS_TYPE_FULLSCREEN = 2;
    public static final int COINS_TYPE_DOWNLOAD = 3;
    public static final int COINS_TYPE_SHARE = 4;


    public static final long AD_DELAY_TIME = 500;
    /**
     * The qualified name lets this refer to HALF_DAY declared below; as a compile-time constant it
     * resolves to 12 × 60 × 60 × 1000 = 43,200,000 ms.
     */
    public static final long AD_PROPERTY_REQUEST_DELAY_TIME = Constants.HALF_DAY;
    private static final long HALF_DAY = 12 * 60 * 60 * 1000;

    /**
     * REWARDED_COINS is twice AD_COINS (50 vs 25), and FIRST_SHARE is twice OTHER_SHARE (10 vs 5).
     */
    public static final int INIT_COINS = 50;
    public static final int REWARDED_COINS = 50;
    public static final int AD_COINS = 25;
    public static final int FIRST_SHARE = 10;
    public static final int OTHER_SHARE = 5;
    public static final boolean IS_DEBUG = false;


    public static final int PROGRESSBAR_UPDATE_INTERVAL = 300;
    public static final int PROGRESSBAR_ACCELERATE_INTERVAL = 5;


}
