/*
 * Shows a titled single-choice list of the strings passed in the intent's dataArray extra and lets
 * ChooseItemClickListener handle a pick. onCreate reads the extras and sets up the top bar with
 * ChooseItemTopBarListener, then fills the list through ChooseItemAdapter. Pressing back returns
 * to the caller with an index of -1.
 */
package com.ixdevo.mach.android.yibaofu.application;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ListView;

import com.ixdevo.mach.android.widget.topBar.TopBar;
import com.ixdevo.mach.android.yibaofu.R;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectChooseItemActivity extends Activity {

	private boolean showBackButton;

	private TopBar topBar;

	private ListView listView;
	
	private String titleName;

	boolean showImage;
	
	ArrayList<HashMap<String, Object>> items;

	String[] dataArray;
	/**
	 * Image resource ids, read only when flagShowImage is set; otherwise this stays null.
	 */
	int[] imageIds;
	
	Activity activity;
	
    private void populateList() {
    	listView.setOnItemClickListener(new ChooseItemClickListener(this));
    	
    	// Each string becomes a map under ItemDataName, bound to the ItemDataName view of a
    	// select_choose_item row, so list position i shows dataArray[i].
    	items = new ArrayList<HashMap<String,Object>>();
    	for(int i=0;i<dataArray.length;i++) {
    		String item = dataArray[i];
    		HashMap<String,Object> hashMap = new HashMap<String,Object>();
			hashMap.put("ItemDataName", item);
			items.add(hashMap);
    	}

    	ChooseItemAdapter adapter = new ChooseItemAdapter(
    			this,
    			this, 
    			items,
    			R.layout.select_choose_item, 
    			new String[] {"ItemDataName"},
                new int[] { R.id.ItemDataName }
    			);
		
		this.listView.setAdapter(adapter);
    }
    
    /** Called when the activity is first created. */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        this.setContentView(R.layout.select_choose_item_main);

        activity = this;
        
        listView = (ListView)findViewById(R.id.listView);
        
        // The intent must carry extras. dataArray must be present, since populateList reads its
        // length.
        showImage = getIntent().getExtras().getBoolean("flagShowImage");
        
        dataArray = getIntent().getExtras().getStringArray("dataArray");
        
        titleName = getIntent().getExtras().getString("titleName");
        
        if(showImage) {
        	this.imageIds = getIntent().getExtras().getIntArray("imageIdArray");
        }
        
        // A false or missing flagShowButtonBackToIndex hides the top bar's right button.
        showBackButton = getIntent().getExtras().getBoolean("flagShowButtonBackToIndex");
        
        this.topBar = (TopBar) this.findViewById(R.id.topBar);
        this.topBar.setListener(new ChooseItemTopBarListener(this));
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
		// Back is reported as RESULT_OK with INDEX -1 and the original dataArray. Callers must
		// therefore test the index, not the result code, to tell that nothing was chosen.
		if (keyCode ==KeyEvent.KEYCODE_BACK) { 
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("INDEX", -1);
			bundle.putStringArray("dataArray",dataArray);
			intent.putExtras(bundle);
			
			setResult(Activity.RESULT_OK,intent);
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
