/*
 * Reacts to a choice in the SMS package dialog. A what of 2 closes the dialog and reads the chosen
 * index from msg.obj. It then shows a progress dialog and starts a createSmsStoreOrder call with
 * the merchant's mach id and the package's id; the result comes back through commHandler. Any
 * other code only closes the dialog.
 */
package com.ixdevo.mach.android.yibaofu.application;

import android.os.Handler;
import android.os.Message;

import com.ixdevo.mach.android.util.DeviceCallThread;
import com.ixdevo.mach.android.util.PaymentUtils;
import com.ixdevo.mach.android.yibaofu.R;

/**
 * 短信套餐下单消息
 */
class SmsOrderHandler extends Handler {

	final InputSmsStoreInfoActivity activity;

	SmsOrderHandler(InputSmsStoreInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if(msg.what == 2) {
			if(activity.dialog != null) {
				activity.dialog.dismiss();
				activity.dialog = null;
			}

			// 获取所选套餐序号
			int templateIndex = (Integer) msg.obj;
			// msg.obj must be an Integer within packageItems' range; the chosen index is kept in
			// selectedIndex for later use.
			activity.selectedIndex = templateIndex;

			String packageId = activity.packageItems.get(activity.selectedIndex).getFId();
			PaymentUtils.showDialogWithTwoLines(activity._this, activity.getString(R.string.deal_with_title), activity.getString(R.string.deal_with_content));

			// 创建短信套餐订单
			new DeviceCallThread(activity.device, activity.commHandler, "createSmsStoreOrder", activity.myApplication.getUserInfo().getMachId(), packageId).start();
		} else {
			if(activity.dialog != null) {
				activity.dialog.dismiss();
				activity.dialog = null;
			}
		}
	}
}
