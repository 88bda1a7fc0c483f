package com.ixdevo.mach.android.yibaofu.cancel;

import com.ixdevo.mach.android.widget.topBar.TopBarListener;
import com.ixdevo.mach.android.yibaofu.common.ReadCardAndPasswordActivity;

/**
 * Marks the read as finished before closing, so onPause leaves the reader handlers as they are.
 */
class CancelReadCardTopBarListener implements TopBarListener
{
	final ReadCardAndPasswordActivity	activity;

	CancelReadCardTopBarListener(ReadCardAndPasswordActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onLeftClick()
	{
		activity.cardReadFinished = true;
		activity._this.finish();
	}

	@Override
	public void onRightClick()
	{
	}
}
