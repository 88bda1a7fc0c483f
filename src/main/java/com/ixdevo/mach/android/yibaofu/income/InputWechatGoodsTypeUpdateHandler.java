/*
 * Handler for a goods-type choice on the income input screen: on message 1 it shows a cancelable
 * progress dialog and starts a DeviceCallThread for updateWechatGoodsType with the user's name,
 * session ID, machine ID and the chosen type, replying to the activity's commHandler.
 */
package com.ixdevo.mach.android.yibaofu.income;

import android.os.Handler;
import android.os.Message;

import com.ixdevo.mach.android.util.DeviceCallThread;
import com.ixdevo.mach.android.util.PaymentUtils;
import com.ixdevo.mach.android.yibaofu.R;

class InputWechatGoodsTypeUpdateHandler extends Handler {
	final IncomeInputActivity activity;
	InputWechatGoodsTypeUpdateHandler(IncomeInputActivity activity){
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg){
		switch(msg.what){
		// what 1 carries the chosen goods type as a String in obj; other values are ignored.
		case 1:
			String selectedGoodsType = (String)msg.obj;
			PaymentUtils.showCancelableProgress(activity._this, activity.getString(R.string.deal_with_title),
					activity.getString(R.string.deal_with_content));
			new DeviceCallThread(activity.device, activity.commHandler,
					"updateWechatGoodsType", activity.myApplication.getUserInfo().getUserName(),activity.myApplication.getUserInfo().getSessionId(),activity.myApplication.getUserInfo().getMachId(),selectedGoodsType).start();
			break;
		default:
			break;
		}
	}
}
