/*
 * Top-bar handler for the cancel detail screen: left finishes the screen, and right calls
 * showPasswordDialog on that same screen.
 */
package com.ixdevo.mach.android.yibaofu.cancel;

import com.ixdevo.mach.android.widget.topBar.TopBarListener;

class CancelDetailTopBarListener implements TopBarListener
{
	final CancelQueryResultDetailActivity	activity;

	CancelDetailTopBarListener(CancelQueryResultDetailActivity activity)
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
