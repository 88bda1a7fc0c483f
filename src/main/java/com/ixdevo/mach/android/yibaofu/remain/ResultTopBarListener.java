/*
 * Top bar handler for the balance result screen: the left button opens the application center
 * through the owning activity, and the right button does nothing.
 */
package com.ixdevo.mach.android.yibaofu.remain;

import com.ixdevo.mach.android.widget.topBar.TopBarListener;
import com.ixdevo.mach.android.yibaofu.application.ApplicationCenterActivity;

class ResultTopBarListener implements TopBarListener {
	final RemainResultActivity activity;
	
	ResultTopBarListener(RemainResultActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onLeftClick() {// 返回
		// Unlike the back key, this does not finish the result activity.
		activity.startActivity(ApplicationCenterActivity.class);
	}

	@Override
	public void onRightClick() {

	}
}
