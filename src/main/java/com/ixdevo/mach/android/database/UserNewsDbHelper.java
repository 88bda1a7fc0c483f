/*
 * Stores news messages with title, recipient, user name, creation time and a read flag in the
 * userNews database at schema version 2.
 */
package com.ixdevo.mach.android.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UserNewsDbHelper extends SQLiteOpenHelper {

	public UserNewsDbHelper(Context context) {
		super(context,"userNews", null, 2);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		  db.execSQL("CREATE TABLE IF NOT EXISTS  user_news (id INTEGER PRIMARY KEY AUTOINCREMENT, title text not null, message text not null, toApplicationNo text not null, readflag integer not null, userName text not null, createTime text not null);");		  
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		// A device still at version 1 reaches this on open and loses every stored message, read
		// flags included.
		db.execSQL("DROP TABLE IF EXISTS user_news");
		onCreate(db);
	}
}
