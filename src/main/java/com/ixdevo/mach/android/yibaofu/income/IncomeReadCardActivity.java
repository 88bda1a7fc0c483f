/*
 * Card-reading screen for an income transaction, built on BaseReadCardActivity. onCreate sets the
 * layout, wires the top bar to ReadCardTopBarListener, shows the amount, and chooses between the
 * plugged and unplugged panels from the saved plug flag, which defaults to false and so to
 * unplugged. showPlugLayout keeps one of the two panels visible and hides the other.
 */
package com.ixdevo.mach.android.yibaofu.income;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdevo.mach.android.util.ApiResponse;
import com.ixdevo.mach.android.widget.topBar.TopBar;
import com.ixdevo.mach.android.yibaofu.BaseReadCardActivity;
import com.ixdevo.mach.android.yibaofu.R;

public class IncomeReadCardActivity extends BaseReadCardActivity {

	private LinearLayout pluggedLayout;
	private LinearLayout unpluggedLayout;

	private TextView amountView;

	public void initViews()
	{
		pluggedLayout = (LinearLayout) findViewById(R.id.linearLayout1);
		unpluggedLayout = (LinearLayout) findViewById(R.id.linearLayout2);

		amountView = (TextView)findViewById(R.id.textViewAmount);
		amountView.setText(myApplication.getTransactionInfo().getAmountText());
		
		showPlugLayout(settingsForNormal.getBoolean("plug", false));
	}

	/**
	 * For example, true makes linearLayout1 visible and linearLayout2 gone; false does the
	 * opposite.
	 */
	public void showPlugLayout(boolean isPlugged) 
	{
		if (isPlugged) {
			pluggedLayout.setVisibility(View.VISIBLE);
			unpluggedLayout.setVisibility(View.GONE);
		} 
		else 
		{
			unpluggedLayout.setVisibility(View.VISIBLE);
			pluggedLayout.setVisibility(View.GONE);
		}
	}
	
	
	public void onReadStateChanged()
	{
	}

	@Override
	public void handleCommand(ApiResponse response) {
		if (response.equalsTag("")) {

		} else {

		}
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.income_read_card);

		topBar = (TopBar) findViewById(R.id.topBar);
		// topBar and topBarListener are inherited fields; the listener sets cardReadFinished when
		// the left button is pressed.
		topBarListener = new ReadCardTopBarListener(this);
		topBar.setListener(topBarListener);

		initViews();

		onReadStateChanged();
	}

}
