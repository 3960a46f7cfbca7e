/*
 * Stores and reads cached app listings in a SQLite database through one shared connection, opened
 * writable when the instance is built. saveApps and saveWallPaperApps each clear their tables and
 * refill them inside a single transaction. getApps and getWallPaperApps rebuild bean objects from
 * the rows. The wallpaper reader runs one extra query per app to attach its gif rows by app_id.
 * After close shuts the connection, the next getInstance call builds a fresh instance.
 */
package com.nordetix.apps.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.nordetix.apps.bean.AndroidApp;
import com.nordetix.apps.bean.GifUrl;
import com.nordetix.apps.bean.WallPaperApp;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton access to the more-apps database.
 */
public class SQLiteMoreAppDatabase implements MoreAppDatabase {
	/**
	 * Shared instance; getInstance replaces it once its connection has been closed.
	 */
	private static SQLiteMoreAppDatabase instance;
	private SQLiteDatabase db;
	private Context mContext;

	private SQLiteMoreAppDatabase(Context context) {
		// The connection is opened here and held for the instance's whole life; every database
		// call in this class goes through it.
		db = new MoreAppsDBOpenHelper(context).getWritableDatabase();
		mContext = context;
	}

	public synchronized static SQLiteMoreAppDatabase getInstance(Context ctx) {
		// A closed instance is discarded rather than reused, so callers that called close() get a
		// working connection back.
		if (instance == null || !instance.isOpen()) {
			instance = new SQLiteMoreAppDatabase(ctx);
		}
		return instance;
	}

	/* (non-Javadoc)
	 * @see com.nordetix.apps.db.MoreAppDatabase#saveApps(java.util.List)
	 */
	@Override
	public synchronized void saveApps(List<AndroidApp> apps) {
		// The delete and all inserts run in one transaction and are committed together by
		// setTransactionSuccessful and endTransaction; an empty list leaves the apps table empty.
		db.beginTransaction();
		String sql = "DELETE FROM apps";
		db.execSQL(sql);

		for (AndroidApp appInfo : apps) {
			insertApp(appInfo);
		}

		db.setTransactionSuccessful();
		db.endTransaction();
	}

	/* (non-Javadoc)
	 * @see com.nordetix.apps.db.MoreAppDatabase#saveWallPaperApps(java.util.List)
	 */
	@Override
	public void saveWallPaperApps(List<WallPaperApp> wallPaperApps) {
		db.beginTransaction();
		String sql = "DELETE FROM wallpaper_apps";
		// gifurl rows belong to wallpaper_apps rows through app_id, so both tables are cleared
		// together before the refill.
		String sql1 = "DELETE FROM gifurl";
		db.execSQL(sql);
		db.execSQL(sql1);
		// With a null or empty list the deletes are still committed, leaving no wallpaper apps and
		// no gif rows.
		if (wallPaperApps == null || wallPaperApps.size() <= 0) {
			db.setTransactionSuccessful();
			db.endTransaction();
			return;
		}
		for (WallPaperApp wallPaperApp : wallPaperApps) {

			insertWallPaperApp(wallPaperApp);
			List<GifUrl> gifUrlList = wallPaperApp.getGlist();
			// Each gif row is stored under its owning app's app_id, which is how getWallPaperApps
			// finds it again.
			int appid = wallPaperApp.getAppId();
			for (GifUrl gifUrl : gifUrlList) {
				insertGifUrlApp(gifUrl, appid);
			}
		}
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	private void insertApp(AndroidApp appInfo) {
		db.insert("apps", null, buildContentValues(appInfo));
	}

	private void insertWallPaperApp(WallPaperApp wallPaperApp) {
		db.insert("wallpaper_apps", null, buildWallPaperContentValues(wallPaperApp));
	}

	private void insertGifUrlApp(GifUrl gifUrl, int appid) {
		db.insert("gifurl", null, buildGifUrlContentValues(gifUrl, appid));
	}

	/**
	 * These column keys must match the names read back in cursorToAppInfo; with an unknown column
	 * SQLiteDatabase.insert returns -1 instead of throwing, so the row is lost silently.
	 */
	private ContentValues buildContentValues(AndroidApp appInfo) {
		ContentValues values = new ContentValues();
		values.put("cate", appInfo.getCate());
		values.put("comment_count", appInfo.getCommentCount());
		values.put("desc", appInfo.getDesc());
		values.put("detail_url", appInfo.getDetailUrl());
		values.put("icon_url", appInfo.getIconUrl());
		values.put("app_id", appInfo.getAppId());
		values.put("level", appInfo.getLevel());
		values.put("app_name", appInfo.getAppName());
		values.put("app_package", appInfo.getPackageName());
		values.put("price", appInfo.getPrice());
		values.put("state", appInfo.getState());
		values.put("download_url", appInfo.getDownloadUrl());
		return values;
	}

	private ContentValues buildWallPaperContentValues(WallPaperApp wallPaperApp) {
		ContentValues values = new ContentValues();
		values.put("desc", wallPaperApp.getDesc());
		values.put("app_id", wallPaperApp.getAppId());
		values.put("app_name", wallPaperApp.getAppName());
		values.put("app_package", wallPaperApp.getPackageName());
		values.put("icon_url", wallPaperApp.getIcon());
		values.put("url", wallPaperApp.getUrl());
		return values;
	}

	/**
	 * app_id comes from the parent wallpaper app passed in, not from the GifUrl, so a GifUrl is
	 * tied to whichever app it is saved under.
	 */
	private ContentValues buildGifUrlContentValues(GifUrl gifUrl, int appid) {
		ContentValues values = new ContentValues();
		values.put("app_id", appid);
		values.put("gifUrl", gifUrl.getGifUrl());
		values.put("pngUrl", gifUrl.getPngUrl());
		values.put("id", gifUrl.getId());
		return values;
	}

	/* (non-Javadoc)
	 * @see com.nordetix.apps.db.MoreAppDatabase#getApps()
	 */
	@Override
	public synchronized List<AndroidApp> getApps() {
		String sql = "SELECT * FROM apps";
		// The cursor is closed in finally even if a row conversion throws; an empty table yields
		// an empty list, never null.
		Cursor cursor = db.rawQuery(sql, null);
		List<AndroidApp> appInfos = new ArrayList<AndroidApp>();
		try {
			while (cursor.moveToNext()) {
				AndroidApp info = cursorToAppInfo(cursor);
				appInfos.add(info);
			}
		} finally {
			cursor.close();
		}
		return appInfos;
	}

	/* (non-Javadoc)
	 * @see com.nordetix.apps.db.MoreAppDatabase#getWallPaperApps()
	 */
	@Override
	public List<WallPaperApp> getWallPaperApps() {
		String sql = "SELECT * FROM wallpaper_apps";
		Cursor cursor = db.rawQuery(sql, null);
		List<WallPaperApp> wallPaperAppInfos = new ArrayList<WallPaperApp>();
		try {

			while (cursor.moveToNext()) {
				// app_id is read as text and appended directly into the child query, so an app_id
				// of 42 selects gifurl rows whose app_id is 42.
				String appid = cursor.getString(cursor.getColumnIndex("app_id"));
				String innersql = "select * from  gifurl where app_id =" + appid;
				List<GifUrl> gifUrlList = new ArrayList<GifUrl>();
				Cursor innercursor = db.rawQuery(innersql, null);
				while (innercursor.moveToNext()) {
					GifUrl gifUrl = cursorToGifUrl(innercursor);
					gifUrlList.add(gifUrl);
				}
				innercursor.close();
				// The outer cursor still sits on the current wallpaper row, so its fields can be
				// read after the inner cursor is closed.
				WallPaperApp info = cursorToWallPaperAppInfo(cursor, gifUrlList);
				wallPaperAppInfos.add(info);
			}
			// Nothing was collected although rows exist: retry with the first row only
			if (wallPaperAppInfos.size() == 0) {
				if (cursor.getCount() >0) {
					Log.e("db", "wallPaperAppInfos.size()==0"+ cursor.getCount());
					// This path rebuilds only the first wallpaper row and attaches at most its
					// first gif row, while the main loop attaches all of them.
					if (cursor.moveToFirst()) {
					String appid = cursor.getString(cursor.getColumnIndex("app_id"));
					String innersql = "select * from  gifurl where app_id =" + appid;
					List<GifUrl> gifUrlList = new ArrayList<GifUrl>();
					Cursor innercursor = db.rawQuery(innersql, null);
					Log.e("db", "cursor.moveToNext()" + innercursor.getCount());
					if (innercursor.moveToFirst()) {
						if (innercursor.getCount() > 0) {
							GifUrl gifUrl = cursorToGifUrl(innercursor);
							gifUrlList.add(gifUrl);
						}
					}
					innercursor.close();
					WallPaperApp info = cursorToWallPaperAppInfo(cursor, gifUrlList);
					wallPaperAppInfos.add(info);
					Log.e("db", "wallPaperAppInfos=" + wallPaperAppInfos.get(0).getPackageName());
				}
				}
			}
		} finally {
			cursor.close();
		}
		return wallPaperAppInfos;
	}

	private boolean isPackageInstalled(Context context, String packagename) {
		boolean installed = true;
		PackageManager packageManager = context.getPackageManager();
		try {
			packageManager.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}

	private GifUrl cursorToGifUrl(Cursor cursor) {
		String gifUrl = cursor.getString(cursor.getColumnIndex("gifUrl"));
		String pngUrl = cursor.getString(cursor.getColumnIndex("pngUrl"));
		int id = cursor.getInt(cursor.getColumnIndex("id"));
		return new GifUrl(gifUrl, pngUrl, id);
	}

	private AndroidApp cursorToAppInfo(Cursor cursor) {
		String appName = cursor.getString(cursor.getColumnIndex("app_name"));
		String appPackage = cursor.getString(cursor.getColumnIndex("app_package"));
		int appId = cursor.getInt(cursor.getColumnIndex("app_id"));
		String iconUrl = cursor.getString(cursor.getColumnIndex("icon_url"));
		String detailUrl = cursor.getString(cursor.getColumnIndex("detail_url"));
		String cate = cursor.getString(cursor.getColumnIndex("cate"));
		String price = cursor.getString(cursor.getColumnIndex("price"));
		int commentCount = cursor.getInt(cursor.getColumnIndex("comment_count"));
		String desc = cursor.getString(cursor.getColumnIndex("desc"));
		int level = cursor.getInt(cursor.getColumnIndex("level"));
		int state = cursor.getInt(cursor.getColumnIndex("state"));
		String downloadUrl = cursor.getString(cursor.getColumnIndex("download_url"));
		return new AndroidApp(appId, appName, appPackage, iconUrl, detailUrl, desc, level, price, commentCount, cate,
				state, downloadUrl);
	}

	/**
	 * The gif list is passed in rather than read here because it comes from a separate query on
	 * gifurl.
	 */
	private WallPaperApp cursorToWallPaperAppInfo(Cursor cursor, List<GifUrl> gifUrlList) {
		int appId = cursor.getInt(cursor.getColumnIndex("app_id"));
		String appName = cursor.getString(cursor.getColumnIndex("app_name"));
		String packageName = cursor.getString(cursor.getColumnIndex("app_package"));
		String icon = cursor.getString(cursor.getColumnIndex("icon_url"));
		String url = cursor.getString(cursor.getColumnIndex("url"));
		String desc = cursor.getString(cursor.getColumnIndex("desc"));
		return new WallPaperApp(appId, appName, icon, desc, packageName, url, gifUrlList);
	}

	@Override
	public synchronized void close() {
		// After this, isOpen returns false and the next getInstance call replaces this instance.
		db.close();

	}

	public boolean isOpen() {
		return db.isOpen();
	}
	
	@Override
	public int getAppCount() {
		// COUNT always returns one row, which holds 0 for an empty apps table.
		String sql = "SELECT COUNT(_id) FROM %s";
		sql = String.format(sql, "apps");
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, null);
			// Guards the case where no row comes back; the cursor is closed in finally on either
			// return.
			if (!cursor.moveToFirst()) {
				return 0;
			}
			return cursor.getInt(0);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
	}
}
