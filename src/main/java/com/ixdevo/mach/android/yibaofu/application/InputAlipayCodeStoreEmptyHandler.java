/*
 * A Handler tied to the Alipay code store activity that accepts messages and does nothing with
 * them.
 */
package com.ixdevo.mach.android.yibaofu.application;

import android.os.Handler;
import android.os.Message;

class InputAlipayCodeStoreEmptyHandler extends Handler {

	final InputAlipayCodeStoreInfoActivity context;
	
	InputAlipayCodeStoreEmptyHandler ( InputAlipayCodeStoreInfoActivity activity ) {
		context = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		
	}// end handleMessage(Message msg)
	
	
}
