/*
 * Handles messages posted to InputCreditCardRepaymentInfoActivity by their what code. Code 1
 * closes the confirm dialog and moves on to card reading. Code 3 shows a dialog asking the user to
 * check the details above and leaves the confirm dialog open. Any other code only closes the
 * confirm dialog.
 */
package com.ixdevo.mach.android.yibaofu.application;

import android.os.Handler;
import android.os.Message;

import com.ixdevo.mach.android.util.PaymentUtils;
import com.ixdevo.mach.android.yibaofu.MyActivity;
import com.ixdevo.mach.android.yibaofu.common.ReadCardAndPasswordActivity;

class RepaymentHandler extends Handler {

	final InputCreditCardRepaymentInfoActivity activity;
	
	RepaymentHandler(InputCreditCardRepaymentInfoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
    	if (msg.what == 1) {
    		if (activity.confirmDialog != null) {
    			activity.confirmDialog.dismiss();
    			activity.confirmDialog = null;
    		}
    		// The device's pay amount is copied into the shared transaction info, and USAGE_TYPE
    		// is set, before ReadCardAndPasswordActivity starts.
    		activity.myApplication.getTransactionInfo().setPayAmount(activity.device.getPayAmount());
			MyActivity.USAGE_TYPE = MyActivity.USAGE_TYPE_APPLICATION_TRANSACTION;
			activity.startActivity(ReadCardAndPasswordActivity.class);
    	} else if (msg.what == 3) {
    		PaymentUtils.showMessageDialog(activity._this, "请先核对以上信息准确无误!");
    	} else {
    		if(activity.confirmDialog != null) {
    			activity.confirmDialog.dismiss();
    			activity.confirmDialog = null;
    		}
    	}
    }
	
}
