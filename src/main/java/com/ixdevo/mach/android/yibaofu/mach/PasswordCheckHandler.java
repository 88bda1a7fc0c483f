/*
 * Checks the login password entered during unbinding. For message code 1 it takes the text from
 * msg.obj, rejects empty input, compares PaymentUtils.md5Upper of it with the stored user
 * password, and on a match sends message 1 to the activity's uiHandler.
 */
package com.ixdevo.mach.android.yibaofu.mach;

import android.os.Handler;
import android.os.Message;

import com.ixdevo.mach.android.util.PaymentUtils;
import com.ixdevo.mach.android.util.PaymentUtils;

class PasswordCheckHandler extends Handler {
	private final MachBindDeviceUnbindClickListener owner;
	
	PasswordCheckHandler( MachBindDeviceUnbindClickListener caller ){
    	
    	owner = caller;
    	
    }
	
	@Override
	public void handleMessage(Message msg) {
		// The progress dialog closes for every message, before the code is examined.
		owner.adapter.activity.closeProgressDialog();
		switch(msg.what){
		
			case 1 :
				String passwordStr = (String)msg.obj;
				
				// Null and empty strings both get the empty-password message and stop here.
				if ( (null == passwordStr ) || passwordStr.equals("") ){
					PaymentUtils.showMessageDialog(owner.adapter.activity._this, "您输入的登录密码为空！");
					
					break;
				}
				
				if ( !(PaymentUtils.md5Upper(passwordStr)).equals(owner.adapter.activity.myApplication.getUserInfo().getPassword()) ){
					
					PaymentUtils.showMessageDialog(owner.adapter.activity._this, "登录密码输入错误");
				}else{					
					
					owner.adapter.activity.uiHandler.sendEmptyMessage(1);
					
				}
				
				break;
		}
	}

}
