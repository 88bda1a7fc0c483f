package com.ixdevo.mach.android.yibaofu.income;

import android.os.Message;

import java.util.TimerTask;

/**
 * Timer task that posts an empty message to the amount handler, if one is set.
 */
class IncomeInputRefreshTask extends TimerTask {

    IncomeInputRefreshTask(IncomeInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // A null handler means no refresh is done on this tick.
        if(activity.amountHandler != null)
        {
            Message message = new Message();
            activity.amountHandler.sendMessage(message);
        }
    }

    final IncomeInputActivity activity;

}
