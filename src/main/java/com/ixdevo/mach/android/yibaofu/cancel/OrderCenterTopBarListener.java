/*
 * Top-bar handler for the order list: left finishes the screen, and right shows the date picker
 * whose choice reaches OrderQueryHandler.
 */
package com.ixdevo.mach.android.yibaofu.cancel;

import com.ixdevo.mach.android.widget.topBar.TopBarListener;

class OrderCenterTopBarListener implements TopBarListener
{
	final OrderCenter	orderCenter;

	OrderCenterTopBarListener(OrderCenter orderCenter)
	{
		this.orderCenter = orderCenter;
	}

	@Override
	public void onLeftClick()
	{
		orderCenter._this.finish();
	}

	@Override
	public void onRightClick()
	{
		orderCenter.datePicker.show();
	}
}
