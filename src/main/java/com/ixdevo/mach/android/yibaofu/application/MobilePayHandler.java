/*
 * Reacts to the answer of the mobile recharge confirm dialog. A what of 1 closes it, stores the
 * device's pay amount in the transaction info, marks the usage as an application transaction and
 * opens the card and password screen. A what of 3 asks the user to verify the details. Any other
 * code just closes the dialog.
 */
package com.ixdevo.mach.android.yibaofu.application;

import android.os.Handler;
import android.os.Message;

import com.ixdevo.mach.android.util.PaymentUtils;
import com.ixdevo.mach.android.yibaofu.MyActivity;
import com.ixdevo.mach.android.yibaofu.common.ReadCardAndPasswordActivity;

/**
 * 手机充值确认消息
 */
class MobilePayHandler extends Handler {

	final InputMobileStoreInfoActivity activity;

	MobilePayHandler(InputMobileStoreInfoActivity activity){
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {

		if (msg.what == 1) {
			if (activity.confirmDialog != null) {
				activity.confirmDialog.dismiss();
				activity.confirmDialog = null;
			}

			activity.myApplication.getTransactionInfo().setPayAmount(activity.device.getPayAmount());
			MyActivity.USAGE_TYPE = MyActivity.USAGE_TYPE_APPLICATION_TRANSACTION;

			activity.startActivity(ReadCardAndPasswordActivity.class);
		} else {
			if (msg.what == 3) {
				PaymentUtils.showMessageDialog(activity._this, "请先核对以上信息准确无误!");
			} else {
				if (activity.confirmDialog != null) {
					activity.confirmDialog.dismiss();
					activity.confirmDialog = null;
				}
			}
		}
	}
}
