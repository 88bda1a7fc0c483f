/*
 * Top bar actions for the credit card repayment screen: the left button finishes the activity
 * through its _this reference, and the right button does nothing.
 */
package com.ixdevo.mach.android.yibaofu.application;

import com.ixdevo.mach.android.widget.topBar.TopBarListener;

class RepaymentTopBarListener implements TopBarListener {

	final InputCreditCardRepaymentInfoActivity activity;
	
	RepaymentTopBarListener(InputCreditCardRepaymentInfoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onLeftClick() {
		activity._this.finish();
	}

	@Override
	public void onRightClick() {
		
	}

}
