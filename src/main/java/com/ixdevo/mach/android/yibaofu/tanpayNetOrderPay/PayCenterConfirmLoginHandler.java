/*
 * Handler given to the confirm screen's exit dialog. A message whose what is 1 opens the user
 * login activity; any other value is ignored.
 */
package com.ixdevo.mach.android.yibaofu.tanpayNetOrderPay;

import android.os.Handler;
import android.os.Message;

import com.ixdevo.mach.android.yibaofu.user.UserLoginActivity;

class PayCenterConfirmLoginHandler extends Handler
{
	PayCenterConfirmLoginHandler(PayCenterConfirmPayActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg)
	{
		switch(msg.what)
		{
		case 1:
			activity.startActivity(UserLoginActivity.class);
		}
	}
	
	final PayCenterConfirmPayActivity activity;
}
