package com.ixdevo.mach.android.yibaofu;

import android.os.Handler;
import android.os.Message;

import com.ixdevo.mach.android.util.PaymentUtils;
import com.ixdevo.mach.android.widget.MessageInputDialog;

/**
 * Gets the print result (what 0 printed, 1 failed). A failure offers to print again; a success
 * offers the next step (new income, or back to the application center) or another copy.
 */
class PrintResultHandler extends Handler {

	final MyActivity activity;

	PrintResultHandler(MyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// The progress dialog is closed whatever the result.
		PaymentUtils.cancelDialog();
		// Any nonzero what counts as a failure, not only 1.
		if (msg.what != 0) {
			new MessageInputDialog(activity, R.layout.choose_dialog_with_title, new PrintRetryHandler(this),
					"提示", "打印失败", null, "重新打印", "取消").show();
		} else if (MyActivity.USAGE_TYPE == MyActivity.USAGE_TYPE_INCOME) {
			new MessageInputDialog(activity, R.layout.choose_dialog_with_title, new IncomeInputHandler(this),
					"提示", "打印成功", null, "继续收款", "再打一张").show();
		} else if (MyActivity.USAGE_TYPE == MyActivity.USAGE_TYPE_APPLICATION_TRANSACTION) {
			new MessageInputDialog(activity, R.layout.choose_dialog_with_title, new AppCenterHandler(this),
					"提示", "打印成功", null, "应用中心", "再打一张").show();
		} else {
			new MessageInputDialog(activity, R.layout.choose_dialog_with_title, new PrintHandler(this),
					"提示", "打印成功", null, "再打一张", "完成").show();
		}
	}
}
