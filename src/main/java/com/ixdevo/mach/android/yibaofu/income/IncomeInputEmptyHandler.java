/*
 * Handler that keeps a reference to IncomeInputActivity and ignores every message it receives.
 */
package com.ixdevo.mach.android.yibaofu.income;

import android.os.Handler;
import android.os.Message;

class IncomeInputEmptyHandler extends Handler {

    IncomeInputEmptyHandler(IncomeInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
    }

    final IncomeInputActivity activity;

}
