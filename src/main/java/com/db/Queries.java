/*
 * Maps Category objects to and from rows of the categories table, all through one writable
 * database opened when the object is built and kept for its lifetime.
 */
package com.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.models.Category;

import java.util.ArrayList;

public class Queries {
	private SQLiteDatabase db;

	public Queries(Context context) {
		db = new DbHelper(context).getWritableDatabase();
	}

	public ArrayList<Category> getCategories() {
		ArrayList<Category> list = new ArrayList<Category>();
		// No selection or ordering, so every stored row comes back in whatever order SQLite
		// returns.
		Cursor c = db.query("categories", new String[] { "category_id",
				"category", "category_icon" }, null, null, null, null, null);
		try {
			while (c.moveToNext()) {
				Category category = new Category();
				category.setCategory_id(c.getInt(0));
				category.setCategory(c.getString(1));
				category.setCategory_icon(c.getString(2));
				list.add(category);
			}
		} finally {
			c.close();
		}
		return list;
	}

	public void insertCategory(Category category) {
		ContentValues values = new ContentValues();
		values.put("category_id", category.getCategory_id());
		values.put("category", category.getCategory());
		values.put("category_icon", category.getCategory_icon());
		db.insert("categories", null, values);
	}

	public void deleteCategory(int categoryId) {
		// Removes every row with that id, duplicates included; an unknown id deletes nothing.
		db.delete("categories", "category_id = ?",
				new String[] { String.valueOf(categoryId) });
	}
}
