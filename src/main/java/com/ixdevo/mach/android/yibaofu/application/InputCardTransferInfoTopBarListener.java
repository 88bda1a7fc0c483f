/*
 * Top bar callbacks for the card transfer input screen: left finishes the activity, right opens
 * CardTransOrderActivity through the activity's startActivity(Class) call.
 */
package com.ixdevo.mach.android.yibaofu.application;

import com.ixdevo.mach.android.widget.topBar.TopBarListener;

class InputCardTransferInfoTopBarListener implements TopBarListener{

	final InputCardTransferInfoActivity context;
	
	InputCardTransferInfoTopBarListener(InputCardTransferInfoActivity activity){
		context = activity;
	}
	@Override
	public void onLeftClick() {
		// 返回前页
		context._this.finish();
	}
	
	@Override
	public void onRightClick() {
		// 转帐历史记录点击事件
		context.startActivity(CardTransOrderActivity.class);
	}

}
