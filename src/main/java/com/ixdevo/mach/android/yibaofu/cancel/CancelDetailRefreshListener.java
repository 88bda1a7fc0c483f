/*
 * Top-bar handler for the cancel detail screen: the left button closes the screen and the right
 * button asks it to show its password dialog.
 */
package com.ixdevo.mach.android.yibaofu.cancel;

import com.ixdevo.mach.android.widget.topBar.TopBarListener;

class CancelDetailRefreshListener implements TopBarListener
{
	final CancelQueryResultDetailActivity	activity;

	CancelDetailRefreshListener(CancelQueryResultDetailActivity activity)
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
		activity.showPasswordDialog();
	}
}
