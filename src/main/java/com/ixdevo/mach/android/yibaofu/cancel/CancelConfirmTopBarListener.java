/*
 * Top-bar handler for the cancel confirmation screen: the left button opens the order list screen
 * instead of only closing, and the right button does nothing.
 */
package com.ixdevo.mach.android.yibaofu.cancel;

import com.ixdevo.mach.android.widget.topBar.TopBarListener;

class CancelConfirmTopBarListener implements TopBarListener
{
	final CancelConfirmActivity	activity;

	CancelConfirmTopBarListener(CancelConfirmActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onLeftClick()
	{
		// 返回订单查询列表
		activity.startActivity(OrderCenter.class);
	}

	@Override
	public void onRightClick()
	{
	}
}
