/*
 * Shows the games held in the shared Device's gamesList in a list with an A-Z letter bar and a
 * floating letter overlay. onCreate wires up the letter bar, a Handler with
 * SelectGameHideLetterRunnable, the overlay window and the top bar. It then fills the list through
 * SelectGameAdapter, or finishes at once when there are no games. getSectionLetter maps a pinyin
 * string to its section heading. The overlay window added at creation is removed again in
 * onDestroy.
 */
package com.ixdevo.mach.android.yibaofu.application;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdevo.android.lepos.Device;
import com.ixdevo.mach.android.widget.LetterListView.MyLetterListView;
import com.ixdevo.mach.android.widget.topBar.TopBar;
import com.ixdevo.mach.android.yibaofu.MyApplication;
import com.ixdevo.mach.android.yibaofu.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class SelectGameActivity extends Activity {

	private BaseAdapter adapter;
	
	ListView listView;

	TextView overlayView;
	
	private MyLetterListView letterListView; // A-Z listview

	HashMap<String, Integer> letterIndex;
	String[] letters;
	
	Handler handler;
	SelectGameHideLetterRunnable letterScrollHandler;
	
	Device device;
	
	Activity activity;
	
	private TopBar topBar;
	
	/**
	 * Returns the upper-case first letter of the trimmed pinyin, or "#" when the string is null,
	 * blank, or starts with anything other than an ASCII letter. For example, "wangzhe" gives "W"
	 * and " 3guo" gives "#".
	 */
	String getSectionLetter(String pingyin)
    {
		String letter = "#";

		if (pingyin == null) {
			return letter;
		}

		if (pingyin.trim().length() == 0) {
			return letter;
		}

		char headChar = pingyin.trim().substring(0, 1).charAt(0);

		Pattern pattern = Pattern.compile("^[A-Za-z]+$");
		if (pattern.matcher(headChar + "").matches()) {
			letter = (headChar + "").toUpperCase();
		}
		return letter;
    }

	/**
	 * Adds a TextView as a separate application window. It starts invisible and cannot take
	 * touches or focus, so it floats over the list without blocking scrolling. onDestroy removes
	 * it.
	 */
	private void createOverlay()
	{
		LayoutInflater inflater = LayoutInflater.from(this);
		overlayView = (TextView) inflater.inflate(R.layout.select_game_overlay,
				null);
		overlayView.setVisibility(View.INVISIBLE);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
						| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(overlayView, lp);
	}
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        this.setContentView(R.layout.select_game_main);

        activity = this;
        
        listView = (ListView)this.findViewById(R.id.list_view);
        
        letterListView = (MyLetterListView)this.findViewById(R.id.MyLetterListView01);
        letterListView.setOnLetterChangedListener(new SelectGameLetterListener(this));
        
        letterIndex = new HashMap<String, Integer>();
        
        handler = new Handler();
        
        letterScrollHandler = new SelectGameHideLetterRunnable(this);
        createOverlay();
        topBar = (TopBar) this.findViewById(R.id.topBar);
        topBar.setListener(new SelectGameTopBarListener(this));
        
        // device comes from MyApplication. A null or empty gamesList finishes the screen, although
        // the click listener below is still set.
        device = ((MyApplication)this.getApplication()).getDevice();
    
        if(device.gamesList == null || device.gamesList.size()==0) {
        	finish();
        } else {
        	this.setGames(device.gamesList);
        }
        
        this.listView.setOnItemClickListener(new SelectGameClickListener(this));
    }
    

    private void setGames(List<Map<String, String>> list) {
        // get games
        adapter = new SelectGameAdapter(this, this, list);
        listView.setAdapter(adapter);
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    }

    @Override
    protected void onDestroy() {
    	// overlayView is set to null after removal, so a later pass cannot remove it a second
    	// time.
    	if (overlayView != null) {
    		WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
    		windowManager.removeView(overlayView);
    		overlayView = null;
    	}
    	super.onDestroy();
    }
}
