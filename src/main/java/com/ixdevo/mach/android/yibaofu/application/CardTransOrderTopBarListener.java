/*
 * Top bar handler for the transfer record screen: the left button closes the activity and the
 * right button opens its date picker.
 */
package com.ixdevo.mach.android.yibaofu.application;

import com.ixdevo.mach.android.widget.topBar.TopBarListener;

/**
 * 转账记录TopBar监听类
 * 
 */
class CardTransOrderTopBarListener implements TopBarListener {

	final CardTransOrderActivity activity;
	
	CardTransOrderTopBarListener(CardTransOrderActivity act) {
		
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
		
		activity.datePicker.show();
		
	}

}
