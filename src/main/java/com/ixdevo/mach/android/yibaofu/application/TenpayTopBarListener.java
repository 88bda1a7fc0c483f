/*
 * On the Tenpay store top bar, a left tap opens the application center screen; a right tap is
 * ignored.
 */
package com.ixdevo.mach.android.yibaofu.application;

/**
 * 页面导航栏监听器
 */
class TenpayTopBarListener implements com.ixdevo.mach.android.widget.topBar.TopBarListener {

	final InputTenpayStoreInfoActivity activity;

	TenpayTopBarListener(InputTenpayStoreInfoActivity activity){
		this.activity = activity;
	}

	@Override
	public void onLeftClick() {
		activity.startActivity(ApplicationCenterActivity.class);
	}

	@Override
	public void onRightClick() {
	}
}
