/*
 * Opens insave.db and creates three tables: mediainfo for downloaded posts, media for media ids,
 * and coniscount for timestamp and count pairs.
 */
package com.nordetix.insave.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MyHelper extends SQLiteOpenHelper {

	/**
	 * Raising DB_VERSION makes onUpgrade drop all three tables and create them again empty, so
	 * every stored row is lost.
	 */
	private static final String DB_NAME = "insave.db";
	private static final int DB_VERSION = 1;

	public MyHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 下载过的帖子
		db.execSQL("create table mediainfo(_id integer primary key autoincrement, imageurl text, videourl text, type integer, username text)");
		db.execSQL("create table media(_id integer primary key autoincrement, mediaid text)");
		db.execSQL("create table coniscount(_id integer primary key autoincrement, timestamp text, count integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// "if exists" lets the drops succeed even when a table is missing.
		db.execSQL("drop table if exists mediainfo");
		db.execSQL("drop table if exists media");
		db.execSQL("drop table if exists coniscount");
		onCreate(db);
	}
}
