/*
 * Top bar listener for the web view screen that forwards the left button to the activity's doBack
 * and the right button to doRightBtnClick.
 */
package com.ixdevo.mach.android.yibaofu.mach;

import com.ixdevo.mach.android.widget.topBar.TopBarListener;

class WebViewTopBarListener implements TopBarListener {
	private final MachInfoWebViewActivity activity;
	
	WebViewTopBarListener(MachInfoWebViewActivity act){
		activity = act;
	}

	@Override
	public void onLeftClick() {
		activity.doBack();
	}

	@Override
	public void onRightClick() {
		activity.doRightBtnClick();
	}

}
