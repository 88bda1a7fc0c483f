/*
 * On message code 1, logs the user out: clears the unread news and message counters, resets static
 * flags on the income input and application center screens, stores the logged-out login state,
 * starts a DeviceCallThread for userLogout reporting to commHandler, and opens the login screen.
 */
package com.ixdevo.mach.android.yibaofu.mach;

import android.os.Handler;
import android.os.Message;

import com.ixdevo.mach.android.util.DeviceCallThread;
import com.ixdevo.mach.android.yibaofu.application.ApplicationCenterActivity;
import com.ixdevo.mach.android.yibaofu.income.IncomeInputActivity;
import com.ixdevo.mach.android.yibaofu.user.UserLoginActivity;

class LogoutHandler extends Handler {
	private final MachInfoActivity activity;
	
	LogoutHandler(MachInfoActivity act){
		activity = act;
	}
	
	@Override
	public void handleMessage(Message msg) {
		if(msg.what == 1){
			activity.myApplication.setUnreadNewsCount(0);
			activity.myApplication.setTuituiMsgCount(0);
			IncomeInputActivity.firstShow = true;
			ApplicationCenterActivity.enabled = true;
			activity.settingsForNormal.edit().putString("share_login_statue", "2").commit();//退出 登陆                        
			
			new DeviceCallThread(activity.device, activity.commHandler, "userLogout").start();
			
			// The login screen opens right after the logout thread starts, without waiting for its
			// reply.
			activity.startActivity(UserLoginActivity.class);
			
		}
	}

}
