/*
 * Top-bar listener for the card-reading screen: the left button sets the activity's
 * cardReadFinished flag, and the right button does nothing.
 */
package com.ixdevo.mach.android.yibaofu.income;

import com.ixdevo.mach.android.widget.topBar.TopBarListener;

class ReadCardTopBarListener implements TopBarListener {
	final IncomeReadCardActivity activity;
	ReadCardTopBarListener(IncomeReadCardActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onRightClick() {

	}

	@Override
	public void onLeftClick() {
		activity.cardReadFinished = true;
	}
}
