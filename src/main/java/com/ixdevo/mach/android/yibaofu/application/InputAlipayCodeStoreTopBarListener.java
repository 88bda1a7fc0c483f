/*
 * Top bar callbacks for the Alipay code store screen: left finishes the activity, right is
 * ignored.
 */
package com.ixdevo.mach.android.yibaofu.application;

import com.ixdevo.mach.android.widget.topBar.TopBarListener;

class InputAlipayCodeStoreTopBarListener implements TopBarListener{

	final InputAlipayCodeStoreInfoActivity context;
	
	InputAlipayCodeStoreTopBarListener(InputAlipayCodeStoreInfoActivity activity){
		context = activity;
	}
	@Override
	public void onLeftClick() {
		// 返回前页
		context._this.finish();
	}
	
	@Override
	public void onRightClick() {
		// 什么都不做
	}

}
