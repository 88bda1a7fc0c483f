/*
 * Top bar listener for the opening screen: the left button closes the screen and the right button
 * does nothing.
 */
package com.ixdevo.mach.android.yibaofu.wechatPay;

import com.ixdevo.mach.android.widget.topBar.TopBarListener;

class OpenTopBarListener implements TopBarListener {
	final WechatPayOpenActivity activity;

	OpenTopBarListener(WechatPayOpenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLeftClick() {
		activity._this.finish();
	}

	@Override
	public void onRightClick() {
	}

}
