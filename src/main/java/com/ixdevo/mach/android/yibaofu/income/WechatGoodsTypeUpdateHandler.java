/*
 * Handler for a goods-type choice made through IncomeInputQueryHandler: on message 1 it shows a
 * cancelable progress dialog and starts a DeviceCallThread for updateWechatGoodsType with the
 * user's name, session ID, machine ID and the chosen type, replying to the owner activity's
 * commHandler.
 */
package com.ixdevo.mach.android.yibaofu.income;

import android.os.Handler;
import android.os.Message;

import com.ixdevo.mach.android.util.DeviceCallThread;
import com.ixdevo.mach.android.util.PaymentUtils;
import com.ixdevo.mach.android.yibaofu.R;

class WechatGoodsTypeUpdateHandler extends Handler {
	final IncomeInputQueryHandler owner;
	WechatGoodsTypeUpdateHandler(IncomeInputQueryHandler owner){
		this.owner = owner;
	}
	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what) {
			case 1:
				// obj must hold the chosen goods type as a String, otherwise the cast throws
				// ClassCastException.
				String selectedGoodsType = (String) msg.obj;
				PaymentUtils.showCancelableProgress(owner.activity._this, owner.activity.getString(R.string.deal_with_title),
								owner.activity.getString(R.string.deal_with_content));
				new DeviceCallThread(owner.activity.device, owner.activity.commHandler, "updateWechatGoodsType",
								owner.activity.myApplication.getUserInfo().getUserName(), owner.activity.myApplication.getUserInfo().getSessionId(),owner.activity.myApplication.getUserInfo().getMachId(),selectedGoodsType).start();
		default:
			break;
		}
	}
}
