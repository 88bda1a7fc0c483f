/*
 * Decides where the confirm screen goes after a transaction finishes, and acts only on message
 * code 1. A device whose callType is 1 or 2 leaves through PaymentUtils.exitApp. Any other device
 * is routed by the shared static MyActivity.USAGE_TYPE: cancel goes to the order center, income
 * goes to the amount input, and an application transaction depends on the store application id.
 */
package com.ixdevo.mach.android.yibaofu.income;

import android.os.Handler;
import android.os.Message;

import com.ixdevo.mach.android.yibaofu.MyActivity;
import com.ixdevo.mach.android.yibaofu.application.ApplicationCenterActivity;

class ConfirmAutographOrderCenterHandler extends Handler{

    ConfirmAutographOrderCenterHandler(ConfirmAutographActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg)
    {
        // Any what code other than 1 is ignored, so the user stays on the current screen.
        if(msg.what == 1)
        {
            // callType 1 or 2 takes priority over USAGE_TYPE, so these devices exit even during a
            // cancel or income flow.
            if(activity.device.callType == 1 || activity.device.callType == 2)
            {
                com.ixdevo.mach.android.util.PaymentUtils.exitApp(activity._this, activity.device, activity.deviceIndex);
            }
            else
            {
                if(MyActivity.USAGE_TYPE == MyActivity.USAGE_TYPE_CANCLE_TRANSACTION)
                {
                    activity.startActivity(com.ixdevo.mach.android.yibaofu.cancel.OrderCenter.class);
                }
                else if(MyActivity.USAGE_TYPE == MyActivity.USAGE_TYPE_APPLICATION_TRANSACTION)
                {
                    // The store application id "406" goes to the amount input screen. Every other
                    // id returns to the application center.
                    if(activity.device.getStoreApplicationID().equals("406"))
                    {
                        activity.startActivity(IncomeInputActivity.class);
                    }
                    else
                    {
                        activity.startActivity(ApplicationCenterActivity.class);
                    }
                }
                else if(MyActivity.USAGE_TYPE == MyActivity.USAGE_TYPE_INCOME)
                {
                    activity.startActivity(IncomeInputActivity.class);
                }
            }
        }
    }

    final ConfirmAutographActivity activity;

}
