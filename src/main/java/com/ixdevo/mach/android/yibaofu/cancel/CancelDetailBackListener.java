/*
 * Top-bar handler for the cancel detail screen whose left button finishes that screen; the right
 * button has no action.
 */
package com.ixdevo.mach.android.yibaofu.cancel;

import com.ixdevo.mach.android.widget.topBar.TopBarListener;

class CancelDetailBackListener implements TopBarListener
{
	final CancelQueryResultDetailActivity	activity;

	CancelDetailBackListener(CancelQueryResultDetailActivity activity)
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
