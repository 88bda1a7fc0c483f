/*
 * On the SMS screen top bar, a left tap starts the application center screen; a right tap does
 * nothing.
 */
package com.ixdevo.mach.android.yibaofu.application;

/**
 * 页面导航栏监听器
 */
class SmsTopBarListener implements com.ixdevo.mach.android.widget.topBar.TopBarListener {

	final InputSmsStoreInfoActivity activity;

	SmsTopBarListener(InputSmsStoreInfoActivity activity){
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
