/*
 * Holds pay orders in the thirdPayOrder database at version 1, and upgrading drops and recreates
 * the table, discarding its rows.
 */
package com.ixdevo.mach.android.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ThirdPayOrderDbHelper extends SQLiteOpenHelper {

	public ThirdPayOrderDbHelper(Context context) {
		super(context,"thirdPayOrder", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		  // SQLite fills create_time with the local time of insertion when a row omits it.
		  db.execSQL("CREATE TABLE IF NOT EXISTS  pay_order (id INTEGER PRIMARY KEY AUTOINCREMENT, card_id text not null,amount text not null,trans_date text not null,create_time TIMESTAMP default (datetime('now', 'localtime')));");		  
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {		
		db.execSQL("DROP TABLE IF EXISTS pay_order");
		onCreate(db);
	}
}
