/*
 * Bottom bar listener for the amount input screen. Each tab starts its screen: transactions start
 * OrderCenter, merchant info starts MachInfoActivity, and applications start
 * ApplicationCenterActivity. The read card tab does nothing because this screen is already the
 * read card entry.
 */
package com.ixdevo.mach.android.yibaofu.income;

import com.ixdevo.mach.android.widget.BottomBar.BottomBarListener;
import com.ixdevo.mach.android.yibaofu.application.ApplicationCenterActivity;
import com.ixdevo.mach.android.yibaofu.cancel.OrderCenter;
import com.ixdevo.mach.android.yibaofu.mach.MachInfoActivity;

class IncomeInputBottomBarListener implements BottomBarListener {

    IncomeInputBottomBarListener(IncomeInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReadCardClick() { }

    @Override
    public void onTransactionClick() {
        activity.startActivity(OrderCenter.class);
    }

    @Override
    public void onMerchantInfoClick() {
        activity.startActivity(MachInfoActivity.class);
    }

    @Override
    public void onApplicationClick() {
        activity.startActivity(ApplicationCenterActivity.class);
    }

    final IncomeInputActivity activity;

}
