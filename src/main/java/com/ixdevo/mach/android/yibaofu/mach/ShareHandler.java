/*
 * Dispatches share choices: code 1 shares to a WeChat chat session, code 2 to the WeChat timeline.
 * Any other code shows a cancelable progress dialog and starts a DeviceCallThread calling
 * tuituiCancleWechatShare with the user's name and stored password, reporting to commHandler.
 */
package com.ixdevo.mach.android.yibaofu.mach;

import android.os.Handler;
import android.os.Message;

import com.ixdevo.mach.android.util.DeviceCallThread;
import com.ixdevo.mach.android.util.PaymentUtils;
import com.ixdevo.mach.android.yibaofu.R;

class ShareHandler extends Handler {
	private final MachInfoWebViewActivity activity;
	
	ShareHandler(MachInfoWebViewActivity act){
		activity = act;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch(msg.what){		
		case 1 ://分享到微信
		{
			activity.shareToWXSceneSession();
			break;
		}
		case 2 ://分享到朋友圈
			{
				activity.shareToWXTimeline();
				break;
			}
			
		// The default branch also takes code 0 and any unexpected code, so each of them triggers
		// the server call.
		default:
			PaymentUtils.showCancelableProgress(activity._this, activity.getString(R.string.deal_with_title),activity.getString(R.string.deal_with_content));
			
			new DeviceCallThread(activity.device, activity.commHandler, 
					"tuituiCancleWechatShare", activity.myApplication.getUserInfo().getUserName(),  activity.myApplication.getUserInfo().getPassword()).start();
			
			break;
		}
	}

}
