/*
 * Bottom-bar handler for the order list screen that opens the card-reading income input, merchant
 * info or application center screen through OrderCenter's startActivity.
 */
package com.ixdevo.mach.android.yibaofu.cancel;

import com.ixdevo.mach.android.widget.BottomBar.BottomBarListener;
import com.ixdevo.mach.android.yibaofu.application.ApplicationCenterActivity;
import com.ixdevo.mach.android.yibaofu.income.IncomeInputActivity;
import com.ixdevo.mach.android.yibaofu.mach.MachInfoActivity;

class OrderCenterBottomBarListener implements BottomBarListener
{
	final OrderCenter	orderCenter;

	OrderCenterBottomBarListener(OrderCenter orderCenter)
	{
		this.orderCenter = orderCenter;
	}

	@Override
	public void onReadCardClick()
	{
		orderCenter.startActivity(IncomeInputActivity.class);
	}

	/**
	 * Does nothing, since OrderCenter itself is shown with the transaction button set as pressed
	 * in its onCreate.
	 */
	@Override
	public void onTransactionClick()
	{

	}

	@Override
	public void onMerchantInfoClick()
	{
		orderCenter.startActivity(MachInfoActivity.class);
	}

	@Override
	public void onApplicationClick()
	{
		orderCenter.startActivity(ApplicationCenterActivity.class);
	}
}
