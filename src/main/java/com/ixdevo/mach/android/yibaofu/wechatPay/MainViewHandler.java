/*
 * Updates the QR payment screen from numbered messages. The codes match those PayResultPoller
 * sends to scanHandler: 1 and 4 swap the scanning and scanned views, 3 shows a result message, and
 * 2 opens the confirm screen.
 */
package com.ixdevo.mach.android.yibaofu.wechatPay;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.ixdevo.mach.android.util.ApiResponse;
import com.ixdevo.mach.android.util.PaymentUtils;

class MainViewHandler extends Handler {
	final WechatPayMainActivity activity;

	MainViewHandler(WechatPayMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		int what = msg.what;
		// 1 shows only the scanned views and 4 shows only the scanning ones, so a repeated status
		// message leaves the views unchanged.
		if (what == 1) {
			activity.scanningImageLayout.setVisibility(View.GONE);
			activity.scanningTextLayout.setVisibility(View.GONE);
			activity.scanOkImageLayout.setVisibility(View.VISIBLE);
			activity.scanOkTextLayout.setVisibility(View.VISIBLE);
		} else if (what == 4) {
			activity.scanningImageLayout.setVisibility(View.VISIBLE);
			activity.scanningTextLayout.setVisibility(View.VISIBLE);
			activity.scanOkImageLayout.setVisibility(View.GONE);
			activity.scanOkTextLayout.setVisibility(View.GONE);
		} else if (what == 3) {
			// msg.obj must be an ApiResponse, or the cast throws ClassCastException.
			PaymentUtils.showResultMessage(activity, (ApiResponse) msg.obj);
		} else if (what == 2) {
			// entryMode 1 makes the confirm screen's back button return to amount input instead of
			// just closing.
			IncomeWechatPayOkConfirmActivity.entryMode = 1;
			activity.startActivity(IncomeWechatPayOkConfirmActivity.class);
		}
	}
}
