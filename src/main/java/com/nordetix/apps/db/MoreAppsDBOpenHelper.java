/*
 * Creates and upgrades the SQLite database holding the apps, wallpaper_apps and gifurl tables,
 * with column names from AppTableInfo. An upgrade from any older version drops all three tables,
 * losing their rows, and creates them again. It then sets the last request time kept by
 * RCAppsKeeper to 0.
 */
package com.nordetix.apps.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.nordetix.apps.RCAppsKeeper;

public class MoreAppsDBOpenHelper extends SQLiteOpenHelper {
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing databases.
     */
    private static final int DB_VERSION = 4;
    private static final String DB_NAME = "db_more_apps";
    public static final String TABLE_NAME = "apps";
    /**
     * Kept for updateDatabase, which needs a context to reset the request time.
     */
    private Context mContext;

    public MoreAppsDBOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        mContext=context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    	  Log.e("db", "创建了数据库表");
        // The argument order below must match these placeholder types: app_id, comment_count,
        // level and state are INTEGER, and the other named columns are VARCHAR.
        String sql = "CREATE TABLE %s (_id INTEGER PRIMARY KEY AUTOINCREMENT, %s VARCHAR, %s INTEGER,%s VARCHAR,%s VARCHAR,%s VARCHAR,%s VARCHAR,%s VARCHAR,%s VARCHAR,%s INTEGER,%s INTEGER,%s INTEGER,%s VARCHAR)";
        sql = String.format(sql, TABLE_NAME, 
                AppTableInfo.App.COLUMN_NAME_APP_NAME,
                AppTableInfo.App.COLUMN_NAME_APP_ID,
                AppTableInfo.App.COLUMN_NAME_APP_PACKAGE,
                AppTableInfo.App.COLUMN_NAME_APP_ICON_URL,
                AppTableInfo.App.COLUMN_NAME_APP_DETAIL_URL,
                AppTableInfo.App.COLUMN_NAME_APP_CATE,
                AppTableInfo.App.COLUMN_NAME_APP_PRICE,
                AppTableInfo.App.COLUMN_NAME_APP_DESC,
                AppTableInfo.App.COLUMN_NAME_APP_COMMENT_COUNT,
                AppTableInfo.App.COLUMN_NAME_APP_LEVEL,
                AppTableInfo.App.COLUMN_NAME_APP_STATE,
                AppTableInfo.App.COLUMN_NAME_DOWNLOAD_URL
                );
        db.execSQL(sql);
        // Since app_id is the primary key, a second row with the same app_id breaks the key
        // constraint.
        String sql1 = "CREATE TABLE "+AppTableInfo.WallPaperApp.TABLE_NAME+"("
        		+ AppTableInfo.WallPaperApp.COLUMN_NAME_APP_ID+" INTEGER PRIMARY KEY,"
        		+ AppTableInfo.WallPaperApp.COLUMN_NAME_APP_NAME+" VARCHAR,"
        		+ AppTableInfo.WallPaperApp.COLUMN_NAME_APP_PACKAGE+" VARCHAR,"
        		+ AppTableInfo.WallPaperApp.COLUMN_NAME_APP_ICON_URL+" VARCHAR,"
        		+ AppTableInfo.WallPaperApp.COLUMN_NAME_URL+" VARCHAR,"
        		+ AppTableInfo.WallPaperApp.COLUMN_NAME_APP_DESC +" VARCHAR)";
        db.execSQL(sql1);
        // Created after wallpaper_apps, the table that its foreign key refers to.
        String sql2 = "CREATE TABLE "+AppTableInfo.GifUrl.TABLE_NAME+" ("
        		+ " "+AppTableInfo.GifUrl.COLUMN_NAME_ID+" INTEGER PRIMARY KEY,"
        		+ AppTableInfo.GifUrl.COLUMN_NAME_APP_ID+" INTEGER ,"
        		+ AppTableInfo.GifUrl.COLUMN_NAME_GIFURL+" VARCHAR,"
        		+ AppTableInfo.GifUrl.COLUMN_NAME_PNG_URL+" VARCHAR,"
        		+ "foreign key ("+AppTableInfo.GifUrl.COLUMN_NAME_APP_ID+") references "+AppTableInfo.WallPaperApp.TABLE_NAME+"("+AppTableInfo.WallPaperApp.COLUMN_NAME_APP_ID+"))";
        db.execSQL(sql2);
    }

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any older version triggers a full rebuild; there is no step-by-step migration.
		if (oldVersion != DB_VERSION) {
			updateDatabase(db);
		}
	}

	private void updateDatabase(SQLiteDatabase db) {
		Log.e("db", " 数据库 updateDatabase执行了") ;
		String sql = "DROP TABLE %s";
		sql = String.format(sql, TABLE_NAME);
		db.execSQL(sql);
		db.execSQL("DROP TABLE IF EXISTS " + AppTableInfo.GifUrl.TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + AppTableInfo.WallPaperApp.TABLE_NAME);
		// Recreates all three tables empty.
		onCreate(db);
		RCAppsKeeper.setAndroidAppLastRequestTime(mContext, 0L);
	}

}
