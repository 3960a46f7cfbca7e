/*
 * Shared constants for the more-apps feature: its version, local directory names, platform and
 * state codes, click-source codes sent with click logs, the success response code and service
 * endpoints. All endpoints but the wallpaper one are built by appending paths to one private base
 * URL.
 */
package com.nordetix.apps;

/**
 * constants of More Apps
 *
 */
public class Constants {


    /**
     * Stored as a float, so it compares as a number, not as a version string.
     */
    public static final float MORE_APP_VERSION = 2.1f;

    /**
     * app base dir
     */
    public static final String APP_DIR_BASE = ".nordetix";
    /**
     * Both directory names start with a dot, which hides them from default listings on Unix-like
     * file systems.
     */
    public static final String HTML_DIR = ".htmls";
    /**
     * android moreApps
     */
    public static final int PLAT_ANDROID = 1;

    public static final class AppState {
        /**
         * state popup
         */
        public static final int STATE_POPUP = 1001;
    }

    /**
     * AndroidApplicationsActivity passes CLICK_SOURCE_MOREAPP to MoreAppClickLogTask when a list
     * row is tapped.
     */
    public static final class AppClickSource {
        /**
         * recommed more app
         */
        public static final int CLICK_SOURCE_MOREAPP = 1;
        /**
         * share later
         */
        public static final int CLICK_SOURCE_SHARE = 2;
        /**
         * popup when app start
         */
        public static final int CLICK_SOURCE_POPUP = 3;
    }

    /**
     * 响应成功状态 : 10000
     */
    public static final int RESPONSE_STATE_SUCCESS = 10000;

    /**
     * Every endpoint below except URL_LOAD_WALLPAPER is built from this base, so changing it moves
     * all of them together.
     */
    private static final String URL_MORE_APP_BASE = "https://apps.vendor.example/pbweb/";

    /**
     * load more app list
     */
    public static final String URL_LOAD_APPS = URL_MORE_APP_BASE + "app/getList.do";
    /**
     * load android app list
     */
    public static final String URL_ANDROID_APP_LIST = URL_MORE_APP_BASE + "app/getAndroidAppList.do";

    public static final String URL_LOAD_APP_CONFIG = URL_MORE_APP_BASE + "app/getAppConfig.do";
    public static final String URL_LOAD_HTML = URL_MORE_APP_BASE + "moreapps/url.do";

    /**
     * Uses its own host over plain HTTP instead of the shared base.
     */
    public static final String URL_LOAD_WALLPAPER = "http://wallpaper.vendor.example/RcStickerWeb/app/getStickerAd.do";

    public static final String URL_HAS_NEW_APP = URL_MORE_APP_BASE + "moreapps/getMaxAppListIdByAppId.do";

    /**
     * app安装日志
     */
    public static final String URL_INSTALL_LOG = URL_MORE_APP_BASE + "app/installLog.do";


    public static final String URL_SEND_CLICK_LOG = URL_MORE_APP_BASE + "app/sendAdvLog.do";

    public static final String URL_MORE_APP_CLICK_UPLOAD = URL_MORE_APP_BASE + "app/sendLog.do";

}
