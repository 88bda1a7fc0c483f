/*
 * Acts on the result of the signing screen's cancel dialog and, when msg.what is 1, leaves the
 * screen. Call types 1 and 2 exit the app through PaymentUtils. Otherwise the global USAGE_TYPE
 * picks the next step: the order center for cancellations, income input or the application center
 * for application transactions, income input for income, and finishing the activity for
 * microfinance signatures.
 */
package com.ixdevo.mach.android.yibaofu.income;

import android.os.Handler;
import android.os.Message;

import com.ixdevo.mach.android.util.PaymentUtils;
import com.ixdevo.mach.android.yibaofu.MyActivity;
import com.ixdevo.mach.android.yibaofu.application.ApplicationCenterActivity;
import com.ixdevo.mach.android.yibaofu.cancel.OrderCenter;

class CancelDialogResultHandler extends Handler {
	final IncomeInputAutographActivity activity;
	CancelDialogResultHandler(IncomeInputAutographActivity activity){
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg)
	{
		// Any other what value does nothing, so the signing screen stays as it is.
		if(msg.what == 1)
		{
			if (activity.device.callType == 1 || activity.device.callType == 2)
			{
				PaymentUtils.exitApp(activity._this, activity.device,activity. deviceIndex);
			}
			else
			{
				if(MyActivity.USAGE_TYPE == MyActivity.USAGE_TYPE_CANCLE_TRANSACTION)
				{
					activity.startActivity(OrderCenter.class);
				}
				else
				{
					if(MyActivity.USAGE_TYPE == MyActivity.USAGE_TYPE_APPLICATION_TRANSACTION)
					{
						// Application ID 406 returns to income input rather than the application
						// center; getStoreApplicationID must not return null here.
						if(activity.device.getStoreApplicationID().equals("406"))
						{
							activity.startActivity(IncomeInputActivity.class);
						}
						else
						{
							activity.startActivity(ApplicationCenterActivity.class);
						}
					}
					else
					{
						if (MyActivity.USAGE_TYPE == MyActivity.USAGE_TYPE_INCOME)
						{
							activity.startActivity(IncomeInputActivity.class);
						}
						else if (MyActivity.USAGE_TYPE == MyActivity.USAGE_TYPE_MICROFINANCE_SIGNATURE)
						{
							activity._this.finish();
						}
					}
				}
			}
		}
	}
}
