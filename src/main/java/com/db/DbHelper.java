/*
 * Opens the app's SQLite database and creates its single categories table; raising
 * DATABASE_VERSION makes onUpgrade drop that table and recreate it empty.
 */
package com.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "qlocations.db";
	private static final int DATABASE_VERSION = 1;

	public DbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// No key or unique constraint, so inserting one category_id twice stores two rows.
		db.execSQL("CREATE TABLE categories (category_id INTEGER, category TEXT, category_icon TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS categories");
		onCreate(db);
	}
}
