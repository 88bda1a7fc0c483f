/*
 * Maps bottom bar buttons to screens through the activity's startActivity helper: read card opens
 * the income input screen, transactions opens the order center, and applications opens the
 * application center.
 */
package com.ixdevo.mach.android.yibaofu.mach;

import com.ixdevo.mach.android.widget.BottomBar.BottomBarListener;
import com.ixdevo.mach.android.yibaofu.application.ApplicationCenterActivity;
import com.ixdevo.mach.android.yibaofu.cancel.OrderCenter;
import com.ixdevo.mach.android.yibaofu.income.IncomeInputActivity;

class MachInfoBottomBarListener implements BottomBarListener {
	private final MachInfoActivity activity;
	
	MachInfoBottomBarListener(MachInfoActivity act){
		activity = act;
	}

	@Override
	public void onReadCardClick() {
		activity.startActivity(IncomeInputActivity.class);
	}

	@Override
	public void onTransactionClick() {
		activity.startActivity(OrderCenter.class);
	}

	/**
	 * Left empty, so tapping merchant info causes no navigation.
	 */
	@Override
	public void onMerchantInfoClick() {
		
	}

	@Override
	public void onApplicationClick() {		
		activity.startActivity(ApplicationCenterActivity.class);
	}

}
