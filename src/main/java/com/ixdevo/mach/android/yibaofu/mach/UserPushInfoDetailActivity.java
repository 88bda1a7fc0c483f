/*
 * Shows one pushed news message and keeps the local news table in step with it. Its title,
 * content, date and id come from static fields set before the screen starts. On creation it opens
 * the news database helper, fills the text views, then loads every user_news row into itemList;
 * rows already flagged read, and the displayed row, are marked read and written back.
 * deleteSelected removes the displayed row from both table and list.
 */
package com.ixdevo.mach.android.yibaofu.mach;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixdevo.mach.android.database.UserNewsDbHelper;
import com.ixdevo.mach.android.widget.topBar.TopBar;
import com.ixdevo.mach.android.yibaofu.MyActivity;
import com.ixdevo.mach.android.yibaofu.R;
import com.ixdevo.mach.android.yibaofu.bean.UserPushInfoItem;
import com.ixdevo.mach.android.util.ApiResponse;

import java.util.ArrayList;

public class UserPushInfoDetailActivity extends MyActivity
{
	private TextView titleView;
	private TextView contentView;
	private TextView dateView;
	private TopBar topBar;
	private UserPushInfoItem currentItem;
	private UserNewsDbHelper dbHelper;
    /**
     * These statics are read in initViews and loadItems, so a caller must set them before starting
     * this activity; selectedId is compared against row ids as strings.
     */
    public static String titleText;
    public static String contentText; 
    public static String dateText;
    public static String selectedId;
    
    /**
     * Filled by loadItems and used by markItemsRead and deleteSelected; nothing here clears it, so
     * another loadItems call would append the rows again.
     */
    private ArrayList<UserPushInfoItem > itemList = new ArrayList<UserPushInfoItem>();
    
    private void loadItems( int showOption )
    {
    	// Reads all user_news rows with no filter or ordering, builds one item per row, then calls
    	// markItemsRead; any exception, for example from a null readflag, is swallowed and
    	// markItemsRead is then not reached.
    	try{
    		SQLiteDatabase db = dbHelper.getReadableDatabase();        
            Cursor cur = db.query("user_news", null, null, null, null, null, null);            
            int nameIndex = cur.getColumnIndex("title");
            int idIndex = cur.getColumnIndex("id");
            int messageIndex = cur.getColumnIndex("message");
            int createTimeIndex = cur.getColumnIndex("createTime");
            int toApplicationNoIndex = cur.getColumnIndex("toApplicationNo");
            int readflagIndex = cur.getColumnIndex("readflag");
            
            // On an empty table moveToFirst is false, the loop never runs, and markItemsRead has
            // nothing to update.
            if ( cur.moveToFirst() )
            {            
            	do{     
              			currentItem = new UserPushInfoItem();
                		
                		currentItem.title = cur.getString(nameIndex);
                		currentItem.message = cur.getString(messageIndex);
                		currentItem.toApplicationNo = cur.getString(toApplicationNoIndex);
                		currentItem.createTime = cur.getString(createTimeIndex);  
                		// Integer ids become strings so they can be compared with selectedId and
                		// bound as update and delete arguments.
                		currentItem.id = String.valueOf(cur.getInt(idIndex));                		
                		// Only a readflag of "1" counts as read; "0" or any other value leaves the
                		// item unread.
                		if ( cur.getString(readflagIndex).equalsIgnoreCase("1") )
                		{                		
                			currentItem.isReaded = true;
                		}
                		else
                		{
                			currentItem.isReaded = false;
                		}                	
                		// The displayed row counts as read whatever the table says, so
                		// markItemsRead persists it; with selectedId "7", the row with id 7 gets
                		// readflag 1.
                		if ( currentItem.id.equalsIgnoreCase(selectedId) )
                			currentItem.isReaded = true;
                		
                		itemList.add( currentItem );
            	}while( cur.moveToNext() );
            }
            cur.close();
            db.close();
            // Runs after the read handle is closed; markItemsRead opens its own writable database.
            markItemsRead();
    	}catch( Exception ee )
    	{
    	
    	}
    }

    /**
     * 将当前公告标记为已读
     */
    private void markItemsRead()
    {
    	SQLiteDatabase db = dbHelper.getWritableDatabase();
    	ContentValues values = new ContentValues();    	    	
    	
    	values.put("readflag", "1");
    	// Every item with isReaded set is updated, including rows already stored as 1, so the
    	// update count equals the number of read items, not newly read ones.
    	for ( int i = 0; i < itemList.size(); ++i )
    	{    		
    		UserPushInfoItem it = itemList.get(i);
    		if ( it.isReaded )
    		{    			    			    			
    			db.update("user_news", values, "id = ?", new String[]{ it.id } );
    		}
    	}
    	db.close();   
    	
    }
    
   /**
     * 删除选中的项目
     */
    final void deleteSelected()
    {
    	// Deletes from table and list every item whose id equals selectedId ignoring case;
    	// duplicates are all removed.
    	SQLiteDatabase db = dbHelper.getWritableDatabase();
    	  	
    	// The index advances only when nothing was removed, because removal shifts the next item
    	// into slot i; with ids [3,7,7] and selectedId "7", i=0 keeps 3, i=1 removes 7, and the
    	// second 7 moves to index 1 and is removed as well.
    	for ( int i = 0; i < itemList.size(); )
    	{
    		
    		UserPushInfoItem it = itemList.get(i);
    		// A null selectedId never matches, since equalsIgnoreCase returns false for null, so
    		// nothing is deleted.
    		if ( it.id.equalsIgnoreCase(selectedId) )    		 
    		{    			    			
    			db.delete("user_news", "id = ?", new String[]{ it.id } );
    			itemList.remove(i);
    			continue;    			
    		}
    		i ++;    		
    	}
    	
    	db.close();    	
    }
    
    public void initViews()
    {
		// Needs setContentView to have run first, or findViewById returns null.
		topBar = (TopBar)findViewById(R.id.topBar);
		topBar.setListener(new UserPushInfoTopBarListener2(this));		
		
    	titleView = (TextView) findViewById(R.id.textViewTitle);
    	contentView = (TextView) findViewById(R.id.textViewContent);
    	dateView = (TextView) findViewById(R.id.textViewDate);
    	titleView.setText(titleText);
    	contentView.setText(contentText);
    	dateView.setText(dateText);
    	// Loading runs on the calling thread, which during onCreate is the main thread.
    	loadItems(0);
    }    

    /**
     * No API responses are handled on this screen.
     */
    @Override
    public void handleCommand(ApiResponse response){
    }  
    
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);        
        setContentView(R.layout.user_push_info_detail);
        // The helper must exist before initViews, which reads the table through loadItems.
        dbHelper = new UserNewsDbHelper(_this.getApplicationContext());         
        initViews();
    }

    /**
     * View clicks are ignored here; the top bar uses its own listener.
     */
    @Override
    public void onClick(View view) {
    }
}
