/*
 * Lists the provinces that have branches of one bank, read from the local bank info database, and
 * relays a later branch choice back to its caller. onCreate reads the title, bank code and
 * back-button flag from the intent extras, loads provinces into parallel arrays, then builds the
 * list. loadProvinces must run before populateList, which reads provinceNames. When a child screen
 * returns card, bank and branch values, this screen returns them together with provinceCode.
 */
package com.ixdevo.mach.android.yibaofu.application;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ListView;

import com.ixdevo.mach.android.database.BankInfoDbHelper;
import com.ixdevo.mach.android.widget.topBar.TopBar;
import com.ixdevo.mach.android.yibaofu.R;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectCardTransCardProvinceActivity extends Activity {

	private boolean showBackButton;

	private TopBar topBar;

	
	String bankCode;
	
	private BankInfoDbHelper dbHelper;
	/**
	 * These are parallel arrays filled by loadProvinces: index k of provinceNames and of
	 * provinceCodes comes from the same database row.
	 */
	String[] provinceNames;
	String[] provinceCodes;
	String provinceCode = "";
	
	private ListView provinceList;
	
	private ArrayList<HashMap<String, Object>> provinceItems;

	Activity activity;
	private String titleName;
	
	private String cardValue = "";
	
	private String bankName = "";
	
	private String branchValue = "";
	
    private void loadProvinces() {
    	try {
	    	SQLiteDatabase db = dbHelper.getReadableDatabase();
	    	// The query returns one row per distinct pv for bank code bv, ordered by pa, so each
	    	// province appears once.
	    	Cursor pc = db.rawQuery("SELECT p , pv FROM bank_list_info WHERE bv = ? GROUP BY pv ORDER BY pa ASC;", new String[] { bankCode });
	        int provinceNumber = pc.getCount();
	        // With no rows, both arrays are left empty rather than null, so populateList builds an
	        // empty list.
	        if(provinceNumber<=0) { 
	        	provinceNames = new String[0];
	        	provinceCodes = new String[0];
	    		pc.close();
	    		db.close();
	        } else {
	        	provinceNames = new String[provinceNumber];
	        	provinceCodes = new String[provinceNumber];
		        int k = 0;
		        int lp = pc.getColumnIndex("p");
		        int lpv = pc.getColumnIndex("pv");
		        // The do-while runs only when moveToFirst succeeds. k counts rows and stays within
		        // the arrays, which are sized from getCount.
		        if(pc.moveToFirst())
		        do {
		        	provinceNames[k] = pc.getString(lp);
		        	provinceCodes[k] = pc.getString(lpv);
		        	k++;
		        } while(pc.moveToNext());
				pc.close();
				db.close();
	        }
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
    /**
     * Wraps each province name in a map keyed ItemDataName, which the adapter binds to the
     * ItemDataName view of a select_choose_item row. List positions therefore match the indices of
     * the province arrays.
     */
    private void populateList() {
    	provinceList.setOnItemClickListener(new CardTransProvinceClickListener(this));
    	
    	provinceItems = new ArrayList<HashMap<String,Object>>();
    	for(int i=0;i<provinceNames.length;i++) {
        	String provinceName = provinceNames[i];
    		HashMap<String,Object> item = new HashMap<String,Object>();
			item.put("ItemDataName", provinceName);
			provinceItems.add(item);
    	}

    	CardTransProvinceAdapter adapterCityList = new CardTransProvinceAdapter(
    			this,
    			this, 
    			provinceItems,
    			R.layout.select_choose_item, 
    			new String[] {"ItemDataName"},
                new int[] { R.id.ItemDataName }
    			);
		
		this.provinceList.setAdapter(adapterCityList);
    }
    
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Reads cv, br and brv from the child's result. This screen finishes with RESULT_OK only
		// when all three are present, returning them with provinceCode under pv; otherwise it
		// stays open.
		cardValue = data.getStringExtra("cv");
		bankName = data.getStringExtra("br");
		branchValue = data.getStringExtra("brv");
		
		if(cardValue != null && bankName != null && branchValue != null) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("pv", provinceCode);
			bundle.putString("cv", cardValue);
			bundle.putString("br", bankName);
			bundle.putString("brv", branchValue);
			intent.putExtras(bundle);
			
			setResult(Activity.RESULT_OK,intent);
			activity.finish();
		}
		
	}
	
    /** Called when the activity is first created. */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        this.setContentView(R.layout.select_choose_item_main);

        activity = this;
        
        dbHelper = new BankInfoDbHelper(activity.getApplicationContext());
        
        provinceList = (ListView)findViewById(R.id.listView);
        
        // The starting intent must carry extras with titleName, bv and flagShowButtonBackToIndex.
        // A missing boolean reads as false and hides the right top bar button.
        titleName = getIntent().getExtras().getString("titleName");
        
        bankCode = getIntent().getExtras().getString("bv");
        
        showBackButton = getIntent().getExtras().getBoolean("flagShowButtonBackToIndex");
        
        this.loadProvinces();
        
        this.topBar = (TopBar) this.findViewById(R.id.topBar);
        this.topBar.setListener(new CardTransProvinceTopBarListener(this));
        this.topBar.setTitle(titleName);
        
        if(showBackButton) {
        	this.topBar.setRightVisible(true);
        } else {
        	this.topBar.setRightVisible(false);
        }
        
        this.populateList();
    }
    
	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		boolean returnFlag = false; 
		// Back finishes with RESULT_CANCELED and an empty bundle, so the caller receives no
		// province.
		if (keyCode ==KeyEvent.KEYCODE_BACK) { 
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			intent.putExtras(bundle);
			
			setResult(Activity.RESULT_CANCELED,intent);
			activity.finish();
			
			finish(); 
			returnFlag = true; 
		} else { 
			returnFlag = super.onKeyDown(keyCode, event);  
		} 
		return returnFlag; 
	} 
	
    @Override
    protected void onResume() {
    	super.onResume();
    }

}
