/*
 * Restarts the card transfer order query from a new end date carried in a message. It resets
 * paging to the first page, empties both order lists and refreshes the adapter, shows a cancelable
 * progress dialog, then starts a device call thread for that page.
 */
package com.ixdevo.mach.android.yibaofu.application;

import android.os.Handler;
import android.os.Message;

import com.ixdevo.mach.android.util.DeviceCallThread;
import com.ixdevo.mach.android.util.PaymentUtils;
import com.ixdevo.mach.android.yibaofu.R;

class CardTransOrderHandler extends Handler {

	
	
	final CardTransOrderActivity context;
	
	CardTransOrderHandler(CardTransOrderActivity activity){
		context = activity;
	}
	
	public void handleMessage(Message msg) {	
		// msg.obj must be a String or the cast throws; appending 23:59:59 stretches the bound to
		// the last second of that day.
		String endDate = (String) msg.obj;
		context.queryEndTime = endDate + " 23:59:59";
		context.pageNo = 1;
		
		// Clearing the lists and notifying the adapter before the query starts keeps rows from the
		// old date range off screen.
		context.orderMaps.clear();
		context.orderItems.clear();
		context.adapter.notifyDataSetChanged();
		
		PaymentUtils.showCancelableProgress(context._this,
				context.getString(R.string.deal_with_title),
				context.getString(R.string.deal_with_content));
		
		// 调用设备层接口查询信息
		new DeviceCallThread(context.device, context.commHandler, "queryCardTransBankOrderListInfo",
				context.myApplication.getUserInfo().getUserName(), context.queryEndTime, context.pageSize).start();
		
	}// end handleMessage(Message msg)
	
}
