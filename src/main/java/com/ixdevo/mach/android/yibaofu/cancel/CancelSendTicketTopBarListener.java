/*
 * Top-bar handler for the ticket-sending screen of a cancellation: left closes the screen, right
 * does nothing.
 */
package com.ixdevo.mach.android.yibaofu.cancel;

import com.ixdevo.mach.android.widget.topBar.TopBarListener;

class CancelSendTicketTopBarListener implements TopBarListener
{
	final CancelSendTicketActivity	activity;

	CancelSendTicketTopBarListener(CancelSendTicketActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onLeftClick()
	{
		activity._this.finish();
	}

	@Override
	public void onRightClick()
	{
	}
}
