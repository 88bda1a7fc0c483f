/*
 * Keeps question and answer rows in the companyAnwer database at version 1, each with an
 * auto-incremented id, and any upgrade drops the table and recreates it empty.
 */
package com.ixdevo.mach.android.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CompanyAnswerDbHelper extends SQLiteOpenHelper {

	public CompanyAnswerDbHelper(Context context) {
		super(context,"companyAnwer", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		  db.execSQL("CREATE TABLE IF NOT EXISTS  company_anwer (id INTEGER PRIMARY KEY AUTOINCREMENT, askId text not null, question text not null, answer text not null, createTime text not null);");		  
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {		
		// All saved answers are lost on upgrade.
		db.execSQL("DROP TABLE IF EXISTS company_anwer");
		onCreate(db);
	}
}
