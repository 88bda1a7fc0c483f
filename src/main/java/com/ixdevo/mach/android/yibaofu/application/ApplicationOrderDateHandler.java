/*
 * Reacts to a picked date by resetting the merchant application record list to its first page and
 * starting a device query for that day's pay records on a background thread. The reply comes back
 * through the activity's commHandler.
 */
package com.ixdevo.mach.android.yibaofu.application;

import android.os.Handler;
import android.os.Message;

import com.ixdevo.mach.android.util.DeviceCallThread;
import com.ixdevo.mach.android.util.PaymentUtils;
import com.ixdevo.mach.android.yibaofu.R;

/**
 * 商家申请记录日期设置消息处理类
 * 
 */
class ApplicationOrderDateHandler extends Handler {

	final ApplicationOrderActivity activity;
	
	ApplicationOrderDateHandler(ApplicationOrderActivity act) {
		
		activity = act;
		
	}
	
	@Override
	public void handleMessage(Message msg) {
		
		String dateStr = (String) msg.obj;

		// The date string in msg.obj is widened to cover the whole day, from 00:00:00 to 23:59:59.
		activity.dayStart = dateStr + " 00:00:00";
		
		activity.dayEnd = dateStr + " 23:59:59";

		// 设置当前为第一页
		activity.pageIndex = 1;

		// 清空
		activity.listData.clear();
		// Both lists are emptied and the adapter is told before the query, so rows from the old
		// day are not mixed with the new page.
		activity.recordItems.clear();
		
		// 通知数据更新
		activity.adapter.notifyDataSetChanged();

		// 设置查询条件
		activity.device.setQueryPayRecordCount(activity.pageSize);
		activity.device.setQueryPayRecordStartTime(activity.dayStart);
		activity.device.setQueryPayRecordEndTime(activity.dayEnd);

		PaymentUtils.showCancelableProgress(activity._this, activity.getString(R.string.deal_with_title),
				activity.getString(R.string.deal_with_content));

		// 查询交易信息
		Thread commWithDeviceThread = new DeviceCallThread(
				activity.device, activity.commHandler, "queryPayRecord");
		
		commWithDeviceThread.start();
		
	}
	
}
