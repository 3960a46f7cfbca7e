/*
 * Stores and reads rows in two SQLite tables reached through a helper. The mediainfo table holds a
 * saved item's image URL, video URL, type and username, and coniscount holds a count per
 * timestamp. Two more methods look up mediaid in a media table. Every method opens the database,
 * runs one statement and closes it again, so no connection is kept between calls.
 */
package com.nordetix.insave.sqlitedao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nordetix.insave.bean.ImageVideoInfo;
import com.nordetix.insave.database.MyHelper;

import java.util.ArrayList;
import java.util.List;

public class SqliteDao {
	private MyHelper helper;

	public SqliteDao(Context context) {
		helper = new MyHelper(context);
	}

	public void insert(ImageVideoInfo info) {
		SQLiteDatabase db = helper.getReadableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("imageurl", info.getImageUrl());
		cv.put("videourl", info.getVideoUrl());
		cv.put("type", info.getType());
		cv.put("username", info.getUsername());
		// SQLiteDatabase.insert returns the new row id, or -1 on failure, instead of throwing.
		db.insert("mediainfo", null, cv);
		db.close();
	}

	/**
	 * Counts the mediainfo rows whose imageurl equals the argument. 0 means the URL is not stored,
	 * and duplicate rows give counts above 1.
	 */
	public int queryUrl(String imageUrl) {
		 int count;
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery(
				"select*from mediainfo where imageurl=?", new String[] { imageUrl });
		    count =cursor.getCount();
		cursor.close();
		db.close();
		return count;

	}

	public void deleteImageUrl(String imageUrl) {
		SQLiteDatabase db = helper.getReadableDatabase();
		// Removes every row with this image URL, including duplicates.
		db.delete("mediainfo", "imageurl=?", new String[] { imageUrl });
		db.close();
	}
	public void deleteTable() {
		SQLiteDatabase db = helper.getReadableDatabase();
		// Empties mediainfo but keeps the table and its schema.
		db.execSQL("delete from mediainfo");
		
		db.close();
	}
	public List<ImageVideoInfo> queryAll() {
		List<ImageVideoInfo>list=new ArrayList<ImageVideoInfo>();
		ImageVideoInfo imageVideoInfo;
		SQLiteDatabase db = helper.getReadableDatabase();
		
		Cursor cursor = db.rawQuery("select * from mediainfo", null);
		
		int count =cursor.getCount();
		// An empty table yields null, not an empty list, so callers must check for null.
		if(count==0){
			cursor.close();
			db.close();	
			return null;
		}
		
		
		while(cursor.moveToNext()){
			imageVideoInfo=new ImageVideoInfo();
			imageVideoInfo.setImageUrl(cursor.getString(cursor.getColumnIndex("imageurl")));
			imageVideoInfo.setType(cursor.getInt(cursor.getColumnIndex("type")));
			imageVideoInfo.setVideoUrl(cursor.getString(cursor.getColumnIndex("videourl")));
			imageVideoInfo.setUsername(cursor.getString(cursor.getColumnIndex("username")));
			// Inserting at index 0 reverses the cursor's row order: rows A, B, C come back as C,
			// B, A.
			list.add(0, imageVideoInfo);
		}
		
		cursor.close();

		db.close();
		return  list;
		

	}
	public List<String> queryId(String imageUrl) {
		List<String>list=new ArrayList<String>();
		Cursor cursor;
		SQLiteDatabase db = helper.getReadableDatabase();
		
		// The one bound value fills in(?), so only rows whose mediaid equals the whole argument
		// string are returned.
		cursor = db.rawQuery("SELECT mediaid FROM media WHERE mediaid  in(?)", new String[]{imageUrl});
		
		 System.out.println("c:"+cursor.getCount());
		while(cursor.moveToNext()){
			System.out.println("mediaid:"+cursor.getColumnIndex("mediaid"));
			list.add(cursor.getString(cursor.getColumnIndex("mediaid")));
		}
		
		cursor.close();
		db.close();
		return  list;
		

	}
	/**
	 * Counts the media rows whose mediaid equals the argument.
	 */
	public int query(String imageUrl) {
	
		 int count;
		SQLiteDatabase db = helper.getReadableDatabase();
		
		 Cursor cursor = db.rawQuery("SELECT mediaid FROM media WHERE mediaid=?", new String[]{imageUrl});
		
		 count =cursor.getCount();
		
		cursor.close();
		db.close();
		return  count;
		

	}
	public int queryCoins(String timestamp) {
		
		 int count,coinsCount;
		 SQLiteDatabase db = helper.getReadableDatabase();
		
		 Cursor cursor = db.rawQuery("SELECT count FROM coniscount WHERE timestamp=?", new String[]{timestamp});
		
		 count =cursor.getCount();
		 // No row for the timestamp gives 0. Otherwise the first matching row's count is returned,
		 // so a stored row (t, 3) returns 3 for t.
		 if(count==0){
			 coinsCount=0;
		 }else {
			cursor.moveToNext();
		coinsCount=cursor.getInt(cursor.getColumnIndex("count"));
		}
		 System.out.println("dao couont:"+count+"///////coinsCount:"+coinsCount);
		cursor.close();
		db.close();
		return  coinsCount;
		

	}
	public void insertCoins(String timeStamp,int count) {
		SQLiteDatabase db = helper.getReadableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("timestamp", timeStamp);
		cv.put("count", count);
		System.out.println("timeStamp:"+timeStamp+"///count:"+count);
		long a=db.insert("coniscount", null, cv);
		System.out.println("a\uff1a"+a);

		db.close();
		
	}
	public void delete(String timestamp) {
		SQLiteDatabase db = helper.getReadableDatabase();
		// Keeps the given timestamp and later ones. SQLite compares by stored type, so text
		// timestamps compare character by character.
		db.execSQL("delete from coniscount  where timestamp<?", new String[]{timestamp});
		db.close();
	}
	
}
