/*
 * Top bar callbacks for the credit card repayment readme screen, where only the left button acts.
 */
package com.ixdevo.mach.android.yibaofu.application;

import com.ixdevo.mach.android.widget.topBar.TopBarListener;

class CreditCardRepaymentReadmeTopBarListener implements TopBarListener{

	final CreditCardRepaymentReadmeActivity context;
	
	CreditCardRepaymentReadmeTopBarListener(CreditCardRepaymentReadmeActivity activity){
		context = activity;
	}
	@Override
	public void onLeftClick() {
		// Finishing the activity removes it, showing the screen below it in the back stack.
		context._this.finish();
	}
	@Override
	public void onRightClick() {
		// 什么都不做
	}
}
