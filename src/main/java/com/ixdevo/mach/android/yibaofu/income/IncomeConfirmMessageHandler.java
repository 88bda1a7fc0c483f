/*
 * Dispatches the income confirmation screen's actions by message code. Code 1 prints, 2 opens the
 * ticket sending screen, 3 shows the transaction's location on a map, and 6 returns to the
 * previous flow. Codes 4, 5 and any other value do nothing. Code 3 reads the transaction's
 * longitude and latitude strings from myApplication. Code 6 reads the static
 * MyActivity.USAGE_TYPE.
 */
package com.ixdevo.mach.android.yibaofu.income;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ixdevo.mach.android.yibaofu.MyActivity;
import com.ixdevo.mach.android.yibaofu.application.ApplicationCenterActivity;
import com.ixdevo.mach.android.yibaofu.common.LocationOverlay;

class IncomeConfirmMessageHandler extends Handler {

    IncomeConfirmMessageHandler(IncomeConfirmActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case 0x01 :
                activity.doPrint();
                break;
            case 0x02 :
                activity.startActivity(IncomeSendTicketActivity.class);
                break;
            case 0x03 :
                try {
                    // Longitude becomes x and latitude becomes y. If either string does not parse,
                    // the exception is caught below and no map screen opens.
                    double x = Double.parseDouble(activity.myApplication.getTransactionInfo().getLongitude());
                    double y = Double.parseDouble(activity.myApplication.getTransactionInfo().getLatitude());

                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();//创建Bundle对象
                    bundle.putString("name", "");
                    bundle.putString("desc", "");

                    bundle.putDouble("x", x);
                    bundle.putDouble("y", y);

                    // The Intent is built by hand, unlike the other branches, because extras must
                    // be attached. The bundle carries name and desc as empty text plus the parsed
                    // x and y doubles.
                    intent.setClass(activity._this, LocationOverlay.class);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                } catch (Exception e) {
                    // The failure is only printed. The user stays on the confirm screen.
                    e.printStackTrace();
                }
                break;
            // Codes 4 and 5 are deliberately accepted and ignored.
            case 0x04:
                break;
            case 0x05:
                break;
            case 0x06 :
                // An application transaction returns to the application center. Every other usage
                // type returns to the amount input. Unlike the top bar listener, no store
                // application id check is made here.
                if(MyActivity.USAGE_TYPE == MyActivity.USAGE_TYPE_APPLICATION_TRANSACTION)
                {
                    activity.startActivity(ApplicationCenterActivity.class);
                }
                else
                {
                    activity.startActivity(IncomeInputActivity.class);
                }
                break;
            default:
                break;
        }
    }

    final IncomeConfirmActivity activity;
}
