/*
 * Maps bottom bar taps on the ad page to screen launches through the activity's class-based
 * startActivity helper. Merchant info opens MachInfoActivity, card reading opens
 * IncomeInputActivity, and application opens ApplicationCenterActivity. The transaction tap has no
 * action.
 */
package com.ixdevo.mach.android.yibaofu.mach;

import com.ixdevo.mach.android.widget.BottomBar.BottomBarListener;
import com.ixdevo.mach.android.yibaofu.application.ApplicationCenterActivity;
import com.ixdevo.mach.android.yibaofu.income.IncomeInputActivity;

class PublishAdBottomBarListener implements BottomBarListener
{
    final MachPublishAdWebViewActivity activity;

    PublishAdBottomBarListener( MachPublishAdWebViewActivity activity )
    {
        this.activity = activity;
    }

    @Override
    public void onMerchantInfoClick() {
        activity.startActivity(MachInfoActivity.class);
    }

    @Override
    public void onTransactionClick() {
    }

    @Override
    public void onReadCardClick() {
        activity.startActivity(IncomeInputActivity.class);
    }

    @Override
    public void onApplicationClick() {
        activity.startActivity(ApplicationCenterActivity.class);
    }
}
