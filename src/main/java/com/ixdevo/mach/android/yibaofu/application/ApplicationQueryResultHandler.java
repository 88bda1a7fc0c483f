/*
 * Dispatches the action codes of the order result detail screen by msg.what. Code 1 prints, 2
 * opens the ticket sending screen, and 3 opens a map overlay at the transaction's stored
 * coordinates. Code 6 asks the device, on a background thread, to resend the Alipay payment code
 * for the selected transaction's merchant order id. Codes 4 and 5, and any other code, do nothing.
 */
package com.ixdevo.mach.android.yibaofu.application;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ixdevo.mach.android.util.DeviceCallThread;
import com.ixdevo.mach.android.util.PaymentUtils;
import com.ixdevo.mach.android.yibaofu.R;
import com.ixdevo.mach.android.yibaofu.common.LocationOverlay;
import com.ixdevo.mach.android.yibaofu.income.IncomeSendTicketActivity;

class ApplicationQueryResultHandler extends Handler {

	final ApplicationQueryResultDetailActivity activity;
	
	ApplicationQueryResultHandler(ApplicationQueryResultDetailActivity act) {
		
		activity = act;
		
	}
	
	@Override
	public void handleMessage(Message msg) {
		
		int mark = msg.what;
		
		switch (mark) {
		
		case 1: // 打印
			
			activity.doPrint();
			
			break;
			
		case 2: // 发送小票
			
			activity.startActivity(IncomeSendTicketActivity.class);
			
			break;
			
		case 3: // 定位
			
			// Any failure in this block only prints the stack trace and leaves the screen as it
			// is, for example a latitude or longitude string that Double.parseDouble cannot read.
			try {
				
				double lat = Double.parseDouble(activity.myApplication.getTransactionInfo().getLatitude());
				double lon = Double.parseDouble(activity.myApplication.getTransactionInfo().getLongitude());
				
				String name = "";
				String desc = "";
				
				Intent intent = new Intent();

				Bundle bundle = new Bundle();
				bundle.putString("name", name);
				bundle.putString("desc", desc);
				// Latitude goes under key x and longitude under key y for LocationOverlay, and
				// name and desc are sent empty.
				bundle.putDouble("x", lat);
				bundle.putDouble("y", lon);

				intent.setClass(activity._this, LocationOverlay.class);
				intent.putExtras(bundle);

				activity.startActivity(intent);
				
			} catch (Exception e) {
				
				e.printStackTrace();
				
			}
			
			break;
			
		case 4:
			
			// nothing to do
			
			break;
			
		case 5:
			
			// nothing to do
			
			break;
			
		case 6: // 重新发送支付宝支付码
			
			PaymentUtils.showCancelableProgress(activity._this, activity.getString(R.string.deal_with_title),
					activity.getString(R.string.deal_with_content));

			Thread commWithDeviceThread = new DeviceCallThread(
					activity.device, activity.commHandler, "resendAlipayCode",
					activity.myApplication.getSelectedTransaction().getMerchant_order_id());
			
			commWithDeviceThread.start();
			
			break;

		}
		
	}
	
}
