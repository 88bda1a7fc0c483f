/*
 * Top bar listener for the confirm screen. The left button exits the app through
 * PaymentUtils.exitApp, and the right button does nothing.
 */
package com.ixdevo.mach.android.yibaofu.income;

import com.ixdevo.mach.android.util.PaymentUtils;
import com.ixdevo.mach.android.widget.topBar.TopBarListener;

class IncomeConfirmRefreshTopBarListener implements TopBarListener{

    IncomeConfirmRefreshTopBarListener(IncomeConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLeftClick() {
        PaymentUtils.exitApp(activity._this, activity.device, activity.deviceIndex);
    }

    @Override
    public void onRightClick() {
    }

    final IncomeConfirmActivity activity;

}
