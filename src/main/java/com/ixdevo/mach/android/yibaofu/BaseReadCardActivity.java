/*
 * Base screen for card-reading activities. It logs lifecycle events and, on pause, clears the card
 * reader's handler and cancels a pending PIN read unless the subclass has already set
 * cardReadFinished.
 */
package com.ixdevo.mach.android.yibaofu;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.ixdevo.mach.android.util.ApiResponse;
import com.ixdevo.mach.android.util.CardReaderThread;
import com.ixdevo.mach.android.widget.topBar.TopBar;
import com.ixdevo.mach.android.widget.topBar.TopBarListener;

public abstract class BaseReadCardActivity extends MyActivity {
	/**
	 * Set by subclasses once the card read is done; while false, pausing the screen cancels the
	 * read.
	 */
	public boolean cardReadFinished = false;
	public Handler handler;
	protected TopBarListener topBarListener;
	protected TopBar topBar;

	public void handleCommand(ApiResponse apiResponse) {
		apiResponse.equalsTag("");
	}

	public void onClick(View view) {
		view.getId();
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reset on every creation, so a recreated screen starts with the read still cancellable on
		// pause.
		this.cardReadFinished = false;
	}

	protected void onDestroy() {
		log.logEvent("device", "IncomeInputActivity.onDestroy");
		super.onDestroy();
	}

	protected void onPause() {
		log.logEvent("device", "IncomeInputActivity.onPause");
		if (!this.cardReadFinished) {
			CardReaderThread.setCardHandler(null);
			CardReaderThread.cancelPwdRead();
		}
		super.onPause();
	}

	public void onResume() {
		log.logEvent("device", "IncomeInputActivity.onResume");
		super.onResume();
	}
}
