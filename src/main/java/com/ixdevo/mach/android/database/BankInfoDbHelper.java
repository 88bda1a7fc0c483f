/*
 * Opens the cardtransdatabase SQLite database at schema version 1 and creates three tables for
 * bank list, branch and settlement time records, with every column text and not null. An upgrade
 * drops all three tables and rebuilds them empty, so stored rows do not survive a version change.
 */
package com.ixdevo.mach.android.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BankInfoDbHelper extends SQLiteOpenHelper {

	public BankInfoDbHelper(Context context) {
		super(context,"cardtransdatabase", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		  // IF NOT EXISTS keeps onCreate harmless when onUpgrade calls it after the drops.
		  db.execSQL("CREATE TABLE IF NOT EXISTS  bank_list_info (bid text not null, b text not null, bv text not null, p text not null, pv text not null, c text not null, cv text not null, pa text not null, ca text not null);");
		  
		  db.execSQL("CREATE TABLE IF NOT EXISTS  bank_branch_info (bv text not null, bid text not null, brv text not null, ba text not null, br text not null);");
		  db.execSQL("CREATE TABLE IF NOT EXISTS  bank_settle_time_info (b text not null, bv text not null, is_realtime text not null, settle_time text not null);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		db.execSQL("DROP TABLE IF EXISTS bank_list_info");
		db.execSQL("DROP TABLE IF EXISTS bank_branch_info");
		db.execSQL("DROP TABLE IF EXISTS bank_settle_time_info");
		onCreate(db);
	}
}
