/*
 * Acts on the confirm dialog's answer on the Alipay code store screen, chosen by msg.what. 1
 * closes the dialog, stores the device pay amount in the shared transaction info, sets the static
 * usage type to application transaction and opens ReadCardAndPasswordActivity. 3 only shows a
 * prompt and leaves the dialog open. Any other value just closes the dialog.
 */
package com.ixdevo.mach.android.yibaofu.application;

import android.os.Handler;
import android.os.Message;

import com.ixdevo.mach.android.util.PaymentUtils;
import com.ixdevo.mach.android.yibaofu.MyActivity;
import com.ixdevo.mach.android.yibaofu.common.ReadCardAndPasswordActivity;

class InputAlipayCodeStoreDialogHandler extends Handler {

	final InputAlipayCodeStoreInfoActivity context;
	
	InputAlipayCodeStoreDialogHandler ( InputAlipayCodeStoreInfoActivity activity ) {
		context = activity;
	}
	
	public void handleMessage(Message msg) {
		
		// 判断确认
		if ( msg.what == 1 ) {
			
			// Clearing the field after dismiss lets later messages see no dialog is open, and the
			// null check keeps a second message from dismissing twice.
			if ( context.confirmDialog != null ) {
				context.confirmDialog.dismiss();
				context.confirmDialog = null;
			}
			
			// 记录交易金额
			context.myApplication.getTransactionInfo().setPayAmount(context.device.getPayAmount());
			
			MyActivity.USAGE_TYPE = MyActivity.USAGE_TYPE_APPLICATION_TRANSACTION;
			
			context.startActivity(ReadCardAndPasswordActivity.class);
			
		} else if ( msg.what == 3 ) {
			
			PaymentUtils.showMessageDialog(context._this,"请先核对以上信息准确无误!");
			
		} else {
			if ( context.confirmDialog != null ) {
				context.confirmDialog.dismiss();
				context.confirmDialog = null;
			}
		}
	}// end handleMessage(Message msg)
	
	
}
