/*
 * Search keyword history stored in a one-table SQLite database, reached through static methods
 * that open a lazily created singleton helper. saveKey deletes then reinserts a key so it gets a
 * new, higher _id, which makes getLikeKey, ordered by _id descending, list the most recently saved
 * matches first.
 */
package com.jaldevex.zpqzw.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jaldevex.zpqzw.WiseSiteApplication;

import java.util.ArrayList;

//搜索关键字历史
public class SearKeyDB extends SQLiteOpenHelper {

	private static SearKeyDB mInstance;

	private SearKeyDB() {
		super(WiseSiteApplication.getContext(), "searchkey.db", null, 1);
	}

	/**
	 * Synchronized so concurrent first calls create only one helper.
	 */
	private static synchronized SQLiteDatabase db() {
		if (mInstance == null)
			mInstance = new SearKeyDB();
		return mInstance.getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE keys (_id INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT UNIQUE)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public static ArrayList<String> getLikeKey(String text) {
		ArrayList<String> list = new ArrayList<String>();
		// Substring match: for text "ab" the pattern is %ab%, matching both "cab" and "abc".
		Cursor c = db().query("keys", new String[]{"key"}, "key LIKE ?", new String[]{"%" + text + "%"}, null, null, "_id DESC");
		while (c.moveToNext())
			list.add(c.getString(0));
		c.close();
		return list;
	}

	public static void saveKey(String key) {
		// Deleting first keeps the UNIQUE column from rejecting a repeated key and moves that key
		// to the top of the history.
		removeKey(key);
		ContentValues cv = new ContentValues();
		cv.put("key", key);
		db().insert("keys", null, cv);
	}

	public static void removeKey(String key) {
		db().delete("keys", "key = ?", new String[]{key});
	}
}
