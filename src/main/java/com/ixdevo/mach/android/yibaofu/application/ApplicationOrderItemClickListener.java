/*
 * Handles a tap on a merchant application record. It stores the tapped record on the application
 * object and shows a cancelable progress dialog. It then asks the device, on a background thread,
 * for that order's details by merchant id and order id, and commHandler receives the reply.
 */
package com.ixdevo.mach.android.yibaofu.application;

import android.view.View;
import android.widget.AdapterView;

import com.ixdevo.mach.android.util.DeviceCallThread;
import com.ixdevo.mach.android.util.PaymentUtils;
import com.ixdevo.mach.android.yibaofu.R;
import com.ixdevo.mach.android.yibaofu.bean.ApplicationPayRecordItemBean;

/**
 * 商家申请记录 orderList OnItemClick事件处理类
 * 
 */
class ApplicationOrderItemClickListener implements AdapterView.OnItemClickListener {

	final ApplicationOrderActivity activity;
	
	ApplicationOrderItemClickListener(ApplicationOrderActivity act) {
		
		activity = act;
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// A null list, an empty list or a position past the last record is ignored. For example,
		// with 3 records, position 3 returns here.
		if ((activity.recordItems == null) || (activity.recordItems.size() == 0) || (position > (activity.recordItems.size() - 1))) {
			
			// 不处理
			return;
			
		}
		
		// 获取点击的对应的订单数据
		ApplicationPayRecordItemBean cliBean = activity.recordItems.get(position);
		
		activity.myApplication.setPayRecordItem(cliBean);
		
		// 商家号
		String merchantId = cliBean.getLepos_merchant_id();
		
		// 订单号
		String orderId = cliBean.getLepos_order_id();
		
		PaymentUtils.showCancelableProgress(activity._this, activity.getString(R.string.deal_with_title),
				activity.getString(R.string.deal_with_content));

		// 查询指定订单信息
		Thread commWithDeviceThread = new DeviceCallThread(
				activity.device, activity.commHandler, "querySpecificOrderInfo", merchantId, orderId);
		
		commWithDeviceThread.start();
		
	}

}
