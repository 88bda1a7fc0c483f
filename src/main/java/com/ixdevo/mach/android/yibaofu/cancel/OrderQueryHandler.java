/*
 * Receives the date picker's choice on OrderCenter's message queue, sets the query range on
 * OrderCenter, clears the shown results and starts a fresh "orderQuery" call.
 */
package com.ixdevo.mach.android.yibaofu.cancel;

import android.os.Handler;
import android.os.Message;

import com.ixdevo.mach.android.util.DeviceCallThread;
import com.ixdevo.mach.android.util.PaymentUtils;
import com.ixdevo.mach.android.yibaofu.R;

class OrderQueryHandler extends Handler
{
	final OrderCenter	orderCenter;

	OrderQueryHandler(OrderCenter orderCenter)
	{
		this.orderCenter = orderCenter;
	}

	@Override
	public void handleMessage(Message msg)
	{
		String dates = (String) msg.obj;
		// The picker sends either "start|end" or one day; split takes a regex, hence the escaped
		// bar.
		String[] date = dates.split("\\|");
		// Exactly two parts are used as full timestamps. One part, or more than two, falls to the
		// else branch, which treats the whole string as a single day.
		if (date.length == 2)
		{
			orderCenter.queryStart = date[0];
			orderCenter.queryEnd = date[1];
			orderCenter.startTime = orderCenter.queryStart;
			orderCenter.endTime = orderCenter.queryEnd;
			// Page, lists and noMoreData are reset before the call so rows from the old range do
			// not mix with the new replies; notifying the adapter empties the list at once.
			orderCenter.pageIndex = 1;
			orderCenter.items.clear();
			orderCenter.records.clear();
			orderCenter.noMoreData = false;
			orderCenter.adapter.notifyDataSetChanged();
			PaymentUtils.showCancelableProgress(orderCenter._this, orderCenter.getString(R.string.query_title), orderCenter.getString(R.string.query_content));
			new DeviceCallThread(orderCenter.device, orderCenter.commHandler, "orderQuery", orderCenter.rowsPerPage, orderCenter.pageIndex, orderCenter.queryStart,
					orderCenter.queryEnd).start();
		}
		else
		{
			orderCenter.queryStart = dates + " 00:00:00";
			orderCenter.queryEnd = dates + " 23:59:59:999";
			orderCenter.startTime = orderCenter.queryStart;
			orderCenter.endTime = orderCenter.queryEnd;
			orderCenter.pageIndex = 1;
			orderCenter.items.clear();
			orderCenter.records.clear();
			orderCenter.noMoreData = false;
			orderCenter.adapter.notifyDataSetChanged();
			PaymentUtils.showCancelableProgress(orderCenter._this, orderCenter.getString(R.string.query_title), orderCenter.getString(R.string.query_content));
			new DeviceCallThread(orderCenter.device, orderCenter.commHandler, "orderQuery", orderCenter.rowsPerPage, orderCenter.pageIndex, orderCenter.queryStart,
					orderCenter.queryEnd).start();
		}

	}
}
