/*
 * Names the SQLite file and its version, and creates the apps table with its columns.
 * SQLiteOpenHelper calls onCreate only when the database file is first created.
 */
package com.nordetix.apps.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class WallpaperAppsDBOpenHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "db_more_apps";
	private static final int DB_VERSION = 3;
	public static final String TABLE_NAME = "wallperApps";
	private Context mContext;

	public WallpaperAppsDBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	public WallpaperAppsDBOpenHelper(Context ctx) {
		super(ctx, DB_NAME, null, DB_VERSION);
		mContext = ctx;
	}


	@Override
	public void onCreate(SQLiteDatabase db) {
		// Each %s is filled in order by the names below, so the types line up as app_name VARCHAR,
		// app_id INTEGER, app_package VARCHAR, and so on through download_url VARCHAR; _id
		// autoincrements.
		String sql = "CREATE TABLE %s (_id INTEGER PRIMARY KEY AUTOINCREMENT, %s VARCHAR, %s INTEGER,%s VARCHAR,%s VARCHAR,%s VARCHAR,%s VARCHAR,%s VARCHAR,%s VARCHAR,%s INTEGER,%s INTEGER,%s INTEGER,%s VARCHAR)";
		sql = String.format(sql, "apps", "app_name", "app_id", "app_package", "icon_url", "detail_url", "cate", "price",
				"desc", "comment_count", "level", "state", "download_url");
		db.execSQL(sql);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
