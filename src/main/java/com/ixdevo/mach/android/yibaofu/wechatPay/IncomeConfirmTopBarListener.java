/*
 * Handles the confirm screen's top bar. The left button returns to amount input when entryMode is
 * 1, which MainViewHandler sets after a scan payment; otherwise it just closes the screen.
 */
package com.ixdevo.mach.android.yibaofu.wechatPay;

import com.ixdevo.mach.android.widget.topBar.TopBarListener;
import com.ixdevo.mach.android.yibaofu.income.IncomeInputActivity;

class IncomeConfirmTopBarListener implements TopBarListener {
	final IncomeWechatPayOkConfirmActivity activity;

	IncomeConfirmTopBarListener(IncomeWechatPayOkConfirmActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLeftClick() {
		if (IncomeWechatPayOkConfirmActivity.entryMode == 1) {
			activity.startActivity(IncomeInputActivity.class);
		} else {
			activity._this.finish();
		}
	}

	@Override
	public void onRightClick() {
	}
}
