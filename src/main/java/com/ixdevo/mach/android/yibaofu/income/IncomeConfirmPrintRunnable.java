/*
 * Runnable that, when run, exits the app through PaymentUtils.exitApp with the activity's device
 * and device index.
 */
package com.ixdevo.mach.android.yibaofu.income;

import com.ixdevo.mach.android.util.PaymentUtils;

class IncomeConfirmPrintRunnable implements Runnable {

    IncomeConfirmPrintRunnable(IncomeConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        PaymentUtils.exitApp(activity._this, activity.device, activity.deviceIndex);
    }

    final IncomeConfirmActivity activity;

}
