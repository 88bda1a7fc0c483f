/*
 * Handles a tap on a transfer record. It stores the record on the application object and copies
 * the record's order id into the current transaction info. It then asks the device, on a
 * background thread, for that transfer's details by its pay order id, showing a cancelable
 * progress dialog until commHandler gets the reply.
 */
package com.ixdevo.mach.android.yibaofu.application;

import android.view.View;
import android.widget.AdapterView;

import com.ixdevo.mach.android.util.DeviceCallThread;
import com.ixdevo.mach.android.util.PaymentUtils;
import com.ixdevo.mach.android.yibaofu.R;
import com.ixdevo.mach.android.yibaofu.bean.ApplicationPayRecordItemBean;

/**
 * 转账记录 orderList OnItemClick事件处理类
 * 
 */
class CardTransOrderItemClickListener implements AdapterView.OnItemClickListener {

	final CardTransOrderActivity activity;
	
	CardTransOrderItemClickListener(CardTransOrderActivity act) {
		
		activity = act;
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// A null list, an empty list or an out-of-range position returns with no effect. With 2
		// items, position 2 is ignored.
		if ((activity.orderItems == null) || (activity.orderItems.size() == 0) || (position > (activity.orderItems.size() - 1))) {
			
			// 不处理
			return;
			
		}
		
		// 获取点击的对应的订单数据
		ApplicationPayRecordItemBean cliBean = activity.orderItems.get(position);
		
		activity.myApplication.setPayRecordItem(cliBean);
		
		// 支付流水号
		String sysTraceId = cliBean.getPay_order_id();
		
		activity.myApplication.getTransactionInfo().setPayOrderId(cliBean.getLepos_order_id());
		
		PaymentUtils.showCancelableProgress(activity._this, activity.getString(R.string.deal_with_title),
				activity.getString(R.string.deal_with_content));

		// 查询指定转账订单信息
		Thread commWithDeviceThread = new DeviceCallThread(
				activity.device, activity.commHandler, "querySpecificCardTransBankOrderInfo", sysTraceId);
		
		commWithDeviceThread.start();
		
	}

}
