/*
 * A single-choice list dialog in which at most one entry of checkedStates is true, starting with
 * the first item. A tap calls selectItem, which rewrites the flags, re-sets the adapter, then
 * restores the scroll position saved by ListScrollListener and ListItemClickListener. OK sends the
 * handler what=2 with the checked index, and return sends what=1. Neither button dismisses the
 * dialog, so whoever owns the handler has to close it.
 */
package com.ixdevo.mach.android.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdevo.mach.android.widget.listview.XListView;
import com.ixdevo.mach.android.yibaofu.R;

import java.util.ArrayList;
import java.util.List;

public class ListChoiceDialog extends Dialog {
	
	private String title;
	
	private String returnText;
	
	private String okText;
	
	Context context;
	
    List<String> items;
    
    List<Boolean> checkedStates;
    
    XListView listView;
    
    private LinearLayout layout;
    private ListChoiceAdapter adapter;

    /**
     * Applied to the list container in onCreate when it is zero or more; a negative value keeps
     * the layout's own height.
     */
    private int height = 0;
    
    Handler handler;
	
	/**
	 * items must not be null, because the loop below iterates it; each item gets one flag in
	 * checkedStates.
	 */
	public ListChoiceDialog(Context context, List<String> items, Handler handler, String title, String returnText, String okText, int height) {
		super(context, R.style.commonDialog);
		this.context = context;
		this.handler = handler;
		this.items = items;
		
		this.title = title;
		this.returnText = returnText;
		this.okText = okText;
		this.height = height;
		
		// the first item starts out checked
		checkedStates = new ArrayList<Boolean>();
		int index = 0;
		for (String string : items) {
			if (index == 0) {
				checkedStates.add(true);
			} else {
				checkedStates.add(false);
			}
			index += 1;
		}
	}

	/**
	 * For example, position 2 with four items leaves the flags as false, false, true, false.
	 */
	final void selectItem(int position) {
		for (int i = 0; i < checkedStates.size(); i++) {
			if (i == position) {
				checkedStates.set(i, true);
			} else {
				checkedStates.set(i, false);
			}
		}
		// Setting the adapter again redraws every row with the new flags but scrolls the list back
		// to the top, hence the restore below.
		listView.setAdapter(adapter);
		listView.setFooterReady("");
		// A saved position past the last item falls back to row 0.
		if (firstPosition > items.size() - 1) {
			firstPosition = 0;
		}
		// scrollOffset is the first visible child's top in pixels, so the row comes back at the
		// same offset, not just the same index.
		listView.setSelectionFromTop(firstPosition, scrollOffset);
	}
	
	int scrollOffset = 0;
	int firstPosition = 0;
	/**
	 * Created when the dialog is constructed and attached to the list in onCreate.
	 */
	private AbsListView.OnScrollListener scrollListener = new ListScrollListener(this);

	private TextView titleView;
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        	

		setContentView(R.layout.common_template_dialog);
		
		okButton = (Button) findViewById(R.id.buttonOk);
		if (okButton != null) {
			if (this.okText != null && (!this.okText.equals(""))) {
				okButton.setText(this.okText);
			}
			okButton.setOnClickListener(new ListOkClickListener(this));
		}
		titleView = (TextView) findViewById(R.id.common_dialog_title);
		if (this.title != null && (!this.title.equals(""))) {
			titleView.setText(this.title);
		}
		
		returnButton = (Button) findViewById(R.id.buttonReturn);
		if (returnButton != null) {
			if (this.returnText != null && (!this.returnText.equals(""))) {
				returnButton.setText(this.returnText);
			}
			returnButton.setOnClickListener(new ListReturnClickListener(this));
		}
		
		layout = (LinearLayout) findViewById(R.id.layoutListView);
		// A height of 0 passes this check and gives the container zero height.
		if (height >= 0) {
			ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
			layoutParams.height = height;
			layout.invalidate();
		}
		
		listView = (XListView) findViewById(R.id.xListView);
		listView.setOnScrollListener(scrollListener);
		// The adapter holds the same items list and reads this dialog's checkedStates on every
		// bind.
		adapter = new ListChoiceAdapter(this, items);
		listView.setAdapter(adapter);
		listView.setFooterReady("");
		listView.setOnItemClickListener(new ListItemClickListener(this));
		
    }
    
    @Override
    protected void onStop() {

    }
    
	private Button okButton;
	private Button returnButton;
	
	@Override
	public void show() {
		try {
			// Any exception from showing is printed and dropped, so the dialog may just not
			// appear.
			super.show();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
