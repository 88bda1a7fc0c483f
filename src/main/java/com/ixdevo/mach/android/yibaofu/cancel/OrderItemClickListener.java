/*
 * Handles a tap on an order row. It stores the tapped record in the application and sets the
 * OrderCenter fields that decide the next screen. It then starts a "querySpecificOrderInfo" call,
 * whose reply OrderCenter.handleCommand turns into a detail screen.
 */
package com.ixdevo.mach.android.yibaofu.cancel;

import android.view.View;
import android.widget.AdapterView;

import com.ixdevo.mach.android.util.DeviceCallThread;
import com.ixdevo.mach.android.util.PaymentUtils;
import com.ixdevo.mach.android.yibaofu.MyActivity;
import com.ixdevo.mach.android.yibaofu.R;
import com.ixdevo.mach.android.yibaofu.bean.ApplicationPayRecordItemBean;
import com.ixdevo.mach.android.yibaofu.bean.TransactionItemBean;
import com.ixdevo.mach.android.yibaofu.wechatPay.IncomeWechatPayOkConfirmActivity;

class OrderItemClickListener implements AdapterView.OnItemClickListener
{
	final OrderCenter	orderCenter;

	OrderItemClickListener(OrderCenter orderCenter)
	{
		this.orderCenter = orderCenter;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int which, long id)
	{
		// A tap on an empty list is ignored, and a position past the last record is ignored by the
		// check below.
		if (orderCenter.records == null || orderCenter.records.size() == 0) return;
		// Rows are built in the order of records, so the row position indexes records directly.
		if (which <= orderCenter.records.size() - 1)
		{
			Object order = orderCenter.records.get(which);
			String machId = null;
			String searchKey = null;
			if (order instanceof TransactionItemBean)
			{
				TransactionItemBean orderItem = (TransactionItemBean) order;
				orderCenter.myApplication.setSelectedOrder(orderItem);
				machId = orderCenter.myApplication.getUserInfo().getMachId();
				if (MyActivity.USAGE_TYPE == MyActivity.USAGE_TYPE_APPLICATION_TRANSACTION)
				{
					searchKey = orderCenter.myApplication.getUserInfo().getMachId();
				}
				else
				{
					searchKey = orderCenter.myApplication.getUserInfo().getMachId();
				}
				// ORDER_WX and ORDER_ALIPAY orders both use sourceType 3 and differ only in the
				// payType handed to the confirmation screen, "1" or "2". Any other flag gives
				// sourceType 1.
				orderCenter.wxFlag = orderItem.getWx_flag();
				if (orderItem.getWx_flag().equals(TransactionItemBean.ORDER_WX))
				{
					orderCenter.sourceType = 3;
					IncomeWechatPayOkConfirmActivity.payType = "1";
				}
				else if (orderItem.getWx_flag().equals(TransactionItemBean.ORDER_ALIPAY))
				{
					orderCenter.sourceType = 3;
					IncomeWechatPayOkConfirmActivity.payType = "2";
				}
				else
				{
					orderCenter.sourceType = 1;
				}
				// 从后台查询单笔订单的明细
				PaymentUtils.showCancelableProgress(orderCenter._this, orderCenter.getString(R.string.query_title), orderCenter.getString(R.string.query_content));
				// Transaction items are looked up by the user's mach id and the item's pay order
				// id.
				new DeviceCallThread(orderCenter.device, orderCenter.commHandler, "querySpecificOrderInfo", searchKey, orderItem.getPay_order_id()).start();

			}
			else if (order instanceof ApplicationPayRecordItemBean)
			{
				ApplicationPayRecordItemBean orderItem = (ApplicationPayRecordItemBean) order;
				orderCenter.myApplication.setPayRecordItem(orderItem);
				// Pay-record items are looked up by their own merchant id and order id, and wxFlag
				// "0" is later written onto the detail bean.
				machId = orderItem.getLepos_merchant_id();
				searchKey = orderItem.getLepos_order_id();
				orderCenter.sourceType = 2;
				orderCenter.wxFlag = "0";
				PaymentUtils.showCancelableProgress(orderCenter._this, orderCenter.getString(R.string.query_title), orderCenter.getString(R.string.query_content));
				new DeviceCallThread(orderCenter.device, orderCenter.commHandler, "querySpecificOrderInfo", machId, searchKey).start();
			}
			
		}
	}
}
