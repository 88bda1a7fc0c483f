/*
 * Background worker that keeps the local bank data in step with server responses. The constructor
 * fixes the database folder from the activity. run holds the class-wide LOCK and either copies a
 * bundled database file into place (type 6) or opens BankInfoDbHelper's database. In the second
 * case it replaces rows of the bank list, branch or settle-time tables in one transaction, using
 * the response bean that matches dataType. It then posts an ApiResponse whose tag names the
 * finished job to the caller's handler, and types 1 and 3 also store the response version in
 * shared preferences.
 */
package com.ixdevo.mach.android.yibaofu.application;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.ixdevo.mach.android.database.BankInfoDbHelper;
import com.ixdevo.mach.android.util.ApiResponse;
import com.ixdevo.mach.android.util.PinyinConverter;
import com.ixdevo.mach.android.yibaofu.MyActivity;
import com.ixdevo.mach.android.yibaofu.R;
import com.ixdevo.mach.android.yibaofu.bean.CardTranBankBranchItem;
import com.ixdevo.mach.android.yibaofu.bean.CardTranBankSettleTimeItem;
import com.ixdevo.mach.android.yibaofu.bean.CardTransBankInfoItem;
import com.ixdevo.mach.android.yibaofu.bean.QueryCardTransAllDataBean;
import com.ixdevo.mach.android.yibaofu.bean.QueryCardTransBankBranchInfoBean;
import com.ixdevo.mach.android.yibaofu.bean.QueryCardTransBankListBean;
import com.ixdevo.mach.android.yibaofu.bean.QueryCardTransBankSettleTimeInfoBean;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class CardTransDatabaseThread extends Thread{
	
	/**
	 * Shared monitor held by every instance's run, so no two jobs write the tables or copy the
	 * file at the same time; the zero-length array serves only as an object to lock on.
	 */
	public static byte[] LOCK = new byte[0];
    private MyActivity activity;
    
	private ApiResponse result;				//线程处理结果
	/**
	 * Selects the job: 1 bank list, 2 all branches, 3 banks and branches together, 4 settle times,
	 * 5 branches of one bank, 6 copy the bundled database file.
	 */
	private int dataType;					//数据类型
	private Handler handler;				//主界面的handler
	
	/**
	 * Static, and every constructor overwrites it with the folder the platform reports, so this
	 * literal only applies before the first instance is built.
	 */
	private static String dbDirectory = "/data/data/com.ixdevo.mach.android.yibaofu/databases/";
    private String dbName = "cardtransdatabase";
    private String sdCardPath = Environment.getExternalStorageDirectory().getPath();
    /**
     * Set only by table jobs, when both tables hold the same nonzero number of distinct bv values;
     * only type 5 turns it into its result code.
     */
    private boolean dataLoaded = false;

	public CardTransDatabaseThread(MyActivity activity, ApiResponse result, int dataType, Handler handler){
		this.activity = activity;
		this.result = result;
		this.dataType = dataType;
		this.handler = handler;
		// getDatabasePath gives the full file path for dbName; its parent plus a slash becomes the
		// folder used by databaseExists and copyDatabaseFromRaw.
		dbDirectory = activity.getDatabasePath(dbName).getParent() + "/";
    }

    /**
     * Tests for the file by trying a read-only open: a SQLiteException leaves db null and gives
     * false, while a successful open is closed at once and gives true.
     */
    public boolean databaseExists(){
    	SQLiteDatabase db = null;
    	try{
    		String databaseFilename = dbDirectory + dbName;
    		db = SQLiteDatabase.openDatabase(databaseFilename, null, SQLiteDatabase.OPEN_READONLY);
    	} catch (SQLiteException e){
    	}
    	if (db != null) {
            db.close();
        }
    	return db != null ? true : false;
    }

    /**
     * Streams the raw resource into dbDirectory plus dbName in 8 KB chunks, creating the folder
     * first if it is absent. A read error ends the loop quietly and keeps whatever was already
     * written.
     */
    public void copyDatabaseFromRaw(){
    	FileOutputStream fileOutput = null;
    	InputStream is;
		byte[] buf = new byte[8192];
		int num;
    	String databaseFilename = dbDirectory + dbName;
    	File directory = new File(dbDirectory);
    	// mkdir creates only the last folder level and fails if a parent is missing.
    	if(!directory.exists())
    	directory.mkdir();
    	try {
    	fileOutput = new FileOutputStream(databaseFilename);
    	} catch (FileNotFoundException e) {
    	e.printStackTrace();
    	}
    	is = activity.getResources().openRawResource(R.raw.cardtransdatabase);

		try {
			// Writing exactly num bytes keeps a short final chunk from carrying leftover bytes of
			// the previous read; a 20000-byte file is copied as 8192, 8192 and 3616 bytes.
			while ((num = is.read(buf)) > 0) {
				fileOutput.write(buf, 0, num);
				fileOutput.flush();
			}
		} catch (IOException e) {
		}
		try {
			is.close();
			fileOutput.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
   }


    public void run(){
	    // The whole job, including posting the result message, runs inside LOCK, so a second
	    // thread waits until this one has notified its handler.
	    synchronized(LOCK) {
	    	SQLiteDatabase db = null;
			try{
				if (this.dataType == 6){
					//判断数据库是否存在,如果不存在,则拷贝出来
					boolean numberExist = databaseExists();
					if (!numberExist) copyDatabaseFromRaw();
				}
				else{
					BankInfoDbHelper bankInfoDbHelper = new BankInfoDbHelper(activity.getApplicationContext());
					db = bankInfoDbHelper.getWritableDatabase();
					// Every delete and insert below belongs to this transaction, and they become
					// permanent only at the setTransactionSuccessful and endTransaction pair after
					// the type branches.
					db.beginTransaction();
					if (this.dataType == 1){
						// Branch rows are cleared together with banks, so after a type 1 job the
						// branch table stays empty until a type 2, 3 or 5 job refills it.
						db.delete("bank_list_info", null, null);
						db.delete("bank_branch_info", null, null);
						
						QueryCardTransBankListBean bankInfo = (QueryCardTransBankListBean)result.getBean();
						List<CardTransBankInfoItem> banks = bankInfo.getBanks();
						for(int i=0; i<banks.size(); i++){
							CardTransBankInfoItem bank = banks.get(i);
							String p = bank.getP();
							String c = bank.getC();
							// The converted forms of province and city go into the pa and ca
							// columns beside the raw names.
							String pa = PinyinConverter.toPinyin(p);
							String ca = PinyinConverter.toPinyin(c);
							ContentValues contentValues = new ContentValues(); 
							
							contentValues.put("bid", bank.getBid()); 
							contentValues.put("b", bank.getB());
							contentValues.put("bv", bank.getBv());
							contentValues.put("p", bank.getP());
							contentValues.put("pv", bank.getPv());
							contentValues.put("c", bank.getC());
							contentValues.put("cv", bank.getCv());
							contentValues.put("pa", pa);
							contentValues.put("ca", ca);
							db.insert("bank_list_info", null, contentValues);
						}
						// Only types 1 and 3 record the data version, under
						// card_trans_info_version in settingsForNormal.
						String version = bankInfo.getVer();
						activity.settingsForNormal.edit()
						.putString("card_trans_info_version", version)
						.commit();
					}
					else if (this.dataType == 2){
						// Type 2 rows get only bid, br and brv; types 3 and 5 add the converted
						// ba, and only type 5 also sets bv.
						db.delete("bank_branch_info", null, null);
						
						QueryCardTransBankBranchInfoBean branchesInfo = (QueryCardTransBankBranchInfoBean)result.getBean();
						List<CardTranBankBranchItem> branches = branchesInfo.getBranchs();
						for(int i=0; i<branches.size(); i++){
							CardTranBankBranchItem branch = branches.get(i);
							ContentValues contentValues = new ContentValues(); 
							
							contentValues.put("bid", branch.getBid()); 
							contentValues.put("br", branch.getBr());
							contentValues.put("brv", branch.getBrv());
							db.insert("bank_branch_info", null, contentValues);
						}
					}
					else if (this.dataType == 3){
						// Full refresh: both tables are emptied and refilled from one
						// QueryCardTransAllDataBean, with bank rows built exactly as in type 1.
						db.delete("bank_list_info", null, null);
						db.delete("bank_branch_info", null, null);
						
						QueryCardTransAllDataBean bankInfo = (QueryCardTransAllDataBean)result.getBean();
						List<CardTransBankInfoItem> banks = bankInfo.getBanks();
						for(int i=0; i<banks.size(); i++){
							CardTransBankInfoItem bank = banks.get(i);
							String p = bank.getP();
							String c = bank.getC();
							String pa = PinyinConverter.toPinyin(p);
							String ca = PinyinConverter.toPinyin(c);
							ContentValues contentValues = new ContentValues(); 
							
							contentValues.put("bid", bank.getBid()); 
							contentValues.put("b", bank.getB());
							contentValues.put("bv", bank.getBv());
							contentValues.put("p", bank.getP());
							contentValues.put("pv", bank.getPv());
							contentValues.put("c", bank.getC());
							contentValues.put("cv", bank.getCv());
							contentValues.put("pa", pa);
							contentValues.put("ca", ca);
							db.insert("bank_list_info", null, contentValues);
						}
						List<CardTranBankBranchItem> branches = bankInfo.getBranchs();
						for(int i=0; i<branches.size(); i++){
							CardTranBankBranchItem branch = branches.get(i);
							String b = branch.getBr();
							String ba = PinyinConverter.toPinyin(b);
							ContentValues contentValues = new ContentValues(); 
							
							contentValues.put("bid", branch.getBid()); 
							contentValues.put("br", branch.getBr());
							contentValues.put("brv", branch.getBrv());
							contentValues.put("ba", ba);
							db.insert("bank_branch_info", null, contentValues);
						}
						String version = bankInfo.getVer();
						activity.settingsForNormal.edit()
						.putString("card_trans_info_version", version)
						.commit();
					}
					else if (this.dataType == 4){
						// Settle-time data has its own table, and this job replaces only that
						// table.
						db.delete("bank_settle_time_info", null, null);
						
						QueryCardTransBankSettleTimeInfoBean banksInfo = (QueryCardTransBankSettleTimeInfoBean)result.getBean();
						List<CardTranBankSettleTimeItem> banks = banksInfo.getBanks();
						for(int i=0; i<banks.size(); i++){
							CardTranBankSettleTimeItem bank = banks.get(i);
							ContentValues contentValues = new ContentValues(); 
							
							contentValues.put("b", bank.getB());
							contentValues.put("bv", bank.getBv());
							contentValues.put("settle_time", bank.getSettle_time());
							contentValues.put("is_realtime", bank.getIs_realtime());
							db.insert("bank_settle_time_info", null, contentValues);
						}
					}
					else if (this.dataType == 5){
						// The bank code is the response's first argument. Only branch rows with
						// that bv are deleted, and the new rows are inserted with the same bv, so
						// the next type 5 run for this bank replaces them in turn.
						String bv = (String)result.getArgs()[0];
						db.delete("bank_branch_info", "bv =? ", new String[]{bv});
						
						QueryCardTransBankBranchInfoBean branchesInfo = (QueryCardTransBankBranchInfoBean)result.getBean();
						List<CardTranBankBranchItem> branches = branchesInfo.getBranchs();
						for(int i=0; i<branches.size(); i++){
							CardTranBankBranchItem branch = branches.get(i);
							String b = branch.getBr();
							String ba = PinyinConverter.toPinyin(b);
							ContentValues contentValues = new ContentValues(); 
							
							contentValues.put("bid", branch.getBid()); 
							contentValues.put("br", branch.getBr());
							contentValues.put("brv", branch.getBrv());
							contentValues.put("bv", bv);
							contentValues.put("ba", ba);
							db.insert("bank_branch_info", null, contentValues);
						}
					}
					// Marking success before endTransaction is what commits the changes; without
					// it endTransaction rolls them all back.
					db.setTransactionSuccessful();
					db.endTransaction();
					
					//检测数据库是否加载完成
					Cursor cursor1 = db.query("bank_list_info", new String[]{"bv"}, null, null, "bv", null, null);
					int count1 = cursor1.getCount();
					Cursor cursor2 = db.query("bank_branch_info", new String[]{"bv"}, null, null, "bv", null, null);
					int count2 = cursor2.getCount();
					if ((count1 != 0) && (count2 != 0) && (count1 == count2))
						this.dataLoaded = true;
				}

				// With a null handler nothing is posted, but the data is still saved.
				if (this.handler != null){
					// Every job reports code 0 except a type 5 job whose load check failed, which
					// reports -1; the tag tells the receiver which job finished.
					ApiResponse response = new ApiResponse(0);
					if (dataType == 1) response.setTag("saveCardTransBankListData");
					else if (dataType == 2) response.setTag("saveCardTransBankBranchData");
					else if (dataType == 3) response.setTag("saveCardTransBankAllData");
					else if (dataType == 4) response.setTag("saveCardTransBankSettleTimeData");
					else if (dataType == 5){
						response.setTag("saveCardTransBankSpecificBankBranchData");
						if (this.dataLoaded)
							response.setCode(0);
						else
							response.setCode(-1);
					}
					else if (dataType == 6) response.setTag("copyDataBaseFile");
					
					Message msg = new Message();
					msg.obj = response;
					this.handler.sendMessage(msg);
				}
			}
			catch(Exception e){
				// On any exception the stack trace is printed and no message is posted to the
				// handler.
				e.printStackTrace();
			}
			finally{
				// Type 6 never opens db, so it is still null there and nothing is closed.
				if (null != db) db.close();
			}
	    }
    }
}
