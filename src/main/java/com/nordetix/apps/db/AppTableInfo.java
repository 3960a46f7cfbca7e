/*
 * Names of tables and columns for the app database, grouped by table in nested classes so SQL code
 * builds statements from one set of constants. The App, WallPaperApp and GifUrl groups match the
 * three tables created in MoreAppsDBOpenHelper.
 */
package com.nordetix.apps.db;

public class AppTableInfo {
    /**
     * Columns of the apps table; the create statement there also adds an autoincrement _id column
     * not listed here.
     */
    public static class App {
        public static final String TABLE_NAME = "apps";
        public static final String COLUMN_NAME_APP_NAME = "app_name";
        public static final String COLUMN_NAME_APP_PACKAGE = "app_package";
        public static final String COLUMN_NAME_APP_ID = "app_id";
        public static final String COLUMN_NAME_APP_ICON_URL = "icon_url";
        public static final String COLUMN_NAME_APP_DETAIL_URL = "detail_url";
        public static final String COLUMN_NAME_APP_CATE = "cate";
        public static final String COLUMN_NAME_APP_DESC = "desc";
        public static final String COLUMN_NAME_APP_COMMENT_COUNT = "comment_count";
        public static final String COLUMN_NAME_APP_PRICE = "price";
        public static final String COLUMN_NAME_APP_LEVEL = "level";
        public static final String COLUMN_NAME_APP_STATE = "state";
        public static final String COLUMN_NAME_DOWNLOAD_URL = "download_url";

    }

    /**
     * Columns of wallpaper_apps, where app_id is the primary key.
     */
    public static class WallPaperApp {
        public static final String TABLE_NAME = "wallpaper_apps";
        public static final String COLUMN_NAME_APP_NAME = "app_name";
        public static final String COLUMN_NAME_APP_PACKAGE = "app_package";
        public static final String COLUMN_NAME_APP_ID = "app_id";
        public static final String COLUMN_NAME_APP_ICON_URL = "icon_url";
        public static final String COLUMN_NAME_URL = "url";
        public static final String COLUMN_NAME_APP_DESC = "desc";
    }

    /**
     * Rows of gifurl refer to wallpaper_apps through app_id, by the foreign key declared in the
     * create statement.
     */
    public static class GifUrl {
        public static final String TABLE_NAME = "gifurl";
        public static final String COLUMN_NAME_APP_ID = "app_id";
        public static final String COLUMN_NAME_GIFURL = "gifUrl";
        public static final String COLUMN_NAME_PNG_URL = "pngUrl";
        public static final String COLUMN_NAME_ID = "id";
    }
}
