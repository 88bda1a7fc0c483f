/*
 * On the QB store top bar, a left tap finishes the current screen through self instead of starting
 * another one; a right tap does nothing.
 */
package com.ixdevo.mach.android.yibaofu.application;

/**
 * 页面导航栏监听器
 */
class TopBarFinishListener implements com.ixdevo.mach.android.widget.topBar.TopBarListener {

	final InputQBStoreInfoActivity activity;

	TopBarFinishListener(InputQBStoreInfoActivity activity){
		this.activity = activity;
	}

	@Override
	public void onLeftClick() {
		activity.self.finish();
	}

	@Override
	public void onRightClick() {
	}
}
