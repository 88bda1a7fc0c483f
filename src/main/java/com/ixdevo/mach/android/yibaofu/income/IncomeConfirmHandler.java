/*
 * Handler subclass that only stores its IncomeConfirmActivity. It overrides nothing, so messages
 * get Handler's default handling.
 */
package com.ixdevo.mach.android.yibaofu.income;

import android.os.Handler;

class IncomeConfirmHandler extends Handler{

    IncomeConfirmHandler(IncomeConfirmActivity activity) {
        this.activity = activity;
    }

    final IncomeConfirmActivity activity;

}
