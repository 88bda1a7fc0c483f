/*
 * Top bar handler for the order result detail screen: the left button closes the activity and the
 * right button does nothing.
 */
package com.ixdevo.mach.android.yibaofu.application;

import com.ixdevo.mach.android.widget.topBar.TopBarListener;

/**
 * 申请记录 订单查看TopBar监听类
 * 
 */
class ApplicationQueryResultTopBarListener implements TopBarListener {
	
	final ApplicationQueryResultDetailActivity activity;
	
	ApplicationQueryResultTopBarListener(ApplicationQueryResultDetailActivity act) {
		
		activity = act;
		
	}

	/**
	 * 最左侧按钮
	 * 
	 */
	@Override
	public void onLeftClick() {
		
		activity._this.finish();
		
	}

	/**
	 * 最右侧按钮
	 * 
	 */
	@Override
	public void onRightClick() {
		
		// 不做处理
		
	}

}
