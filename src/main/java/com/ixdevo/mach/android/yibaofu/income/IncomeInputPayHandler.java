package com.ixdevo.mach.android.yibaofu.income;

import android.os.Handler;
import android.os.Message;

import com.ixdevo.mach.android.util.CardReaderThread;

/**
 * Reacts to the reader serial number (reader plugged) and to loss of the device connection.
 */
class IncomeInputPayHandler extends Handler {

    IncomeInputPayHandler(IncomeInputActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg)
    {
        if(msg.what == 0x01)
        {
            String productSn = (String)msg.obj;
            // A null serial number leaves the confirm state unchanged.
            if(productSn != null)
            {
                activity.myApplication.getUserInfo().saveProductSn(productSn);
                activity.onPlugStateChanged(true);
            }
        }
        else if(msg.what == -17)
        {
            // Code -17 disables confirm only if the device really is disconnected.
            if(!CardReaderThread.isDeviceConnected())
            {
                activity.onPlugStateChanged(false);
            }
        }
    }

    final IncomeInputActivity activity;

}
