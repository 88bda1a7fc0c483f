/*
 * On the mobile recharge top bar, a left tap goes back to the application center screen; a right
 * tap does nothing.
 */
package com.ixdevo.mach.android.yibaofu.application;

/**
 * 页面导航栏监听器
 */
class MobileTopBarListener implements com.ixdevo.mach.android.widget.topBar.TopBarListener {

	final InputMobileStoreInfoActivity activity;

	MobileTopBarListener(InputMobileStoreInfoActivity activity){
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
