/*
 * Routes taps on the bottom bar of the application center screen. The read card, transaction and
 * merchant info tabs each start their screen through the activity's startActivity. The application
 * tab does nothing, so the user stays on this screen.
 */
package com.ixdevo.mach.android.yibaofu.application;

import com.ixdevo.mach.android.yibaofu.cancel.OrderCenter;
import com.ixdevo.mach.android.yibaofu.income.IncomeInputActivity;
import com.ixdevo.mach.android.yibaofu.mach.MachInfoActivity;

/**
 * 底栏导航点击事件监听器
 */
class ApplicationCenterBottomBarListener implements com.ixdevo.mach.android.widget.BottomBar.BottomBarListener {

	final ApplicationCenterActivity activity;

	ApplicationCenterBottomBarListener(ApplicationCenterActivity activity){
		this.activity = activity;
	}

	@Override
	public void onReadCardClick() {
		activity.startActivity(IncomeInputActivity.class);
	}

	@Override
	public void onTransactionClick() {
		activity.startActivity(OrderCenter.class);
	}

	@Override
	public void onMerchantInfoClick() {
		activity.startActivity(MachInfoActivity.class);
	}

	@Override
	public void onApplicationClick() {
	}
}
