package com.ixdevo.mach.android.yibaofu.cancel;

import com.ixdevo.mach.android.widget.topBar.TopBarListener;

/**
 * Marks the read as cancelled before closing, so the activity can tell a user abort from
 * completion.
 */
class CancelReadCardTopBarListener implements TopBarListener
{
	final CancelReadCardActivity	activity;

	CancelReadCardTopBarListener(CancelReadCardActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onLeftClick()
	{
		activity.cancelled = true;
		activity._this.finish();
	}

	@Override
	public void onRightClick()
	{
	}
}
