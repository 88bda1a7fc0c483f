/*
 * Handler for the confirm screen that ignores code 4 and, for every other what code, starts
 * IncomeInputActivity.
 */
package com.ixdevo.mach.android.yibaofu.income;

import android.os.Handler;
import android.os.Message;

class IncomeConfirmNavHandler extends Handler {

    IncomeConfirmNavHandler(IncomeConfirmActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg)
    {
        // Code 4 is the only value that keeps the user on this screen.
        if(msg.what == 4)
        {

        }
        else
        {
            activity.startActivity(IncomeInputActivity.class);
        }
    }

    final IncomeConfirmActivity activity;

}
