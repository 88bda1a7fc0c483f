/*
 * Finishes SystemSetPrintMainActivity when the dialog answer in msg.what is 0, and ignores every
 * other answer.
 */
package com.ixdevo.mach.android.yibaofu.systemSet;

import android.os.Handler;
import android.os.Message;

class FinishHandler extends Handler{
	final SystemSetPrintMainActivity activity;
	FinishHandler(SystemSetPrintMainActivity activity){
		super();
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		int yesOrNo = msg.what;
		if(yesOrNo==0){
			activity._this.finish();
		}
	}
}
