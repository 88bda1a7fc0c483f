/*
 * Stores feedback messages in the useFeedback database at version 1, one auto-numbered row per
 * message, and an upgrade drops user_feedback and recreates it empty.
 */
package com.ixdevo.mach.android.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UserFeedbackDbHelper extends SQLiteOpenHelper {

	public UserFeedbackDbHelper(Context context) {
		super(context,"useFeedback", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		  db.execSQL("CREATE TABLE IF NOT EXISTS  user_feedback (id INTEGER PRIMARY KEY AUTOINCREMENT, message text not null);");		  
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		// onCreate is reused so the recreated table matches a fresh install.
		db.execSQL("DROP TABLE IF EXISTS user_feedback");
		onCreate(db);
	}
}
