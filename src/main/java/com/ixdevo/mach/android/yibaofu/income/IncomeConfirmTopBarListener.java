/*
 * Top bar listener for the confirm screen. The left button goes back according to the static
 * MyActivity.USAGE_TYPE. An application transaction with store application id "406" goes to the
 * amount input, any other id goes to the application center, and other usage types go to the
 * amount input. The right button does nothing.
 */
package com.ixdevo.mach.android.yibaofu.income;

import com.ixdevo.mach.android.widget.topBar.TopBarListener;
import com.ixdevo.mach.android.yibaofu.MyActivity;
import com.ixdevo.mach.android.yibaofu.application.ApplicationCenterActivity;

class IncomeConfirmTopBarListener implements TopBarListener{

    IncomeConfirmTopBarListener(IncomeConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLeftClick() {
        if(MyActivity.USAGE_TYPE == MyActivity.USAGE_TYPE_APPLICATION_TRANSACTION)
        {
            // The same "406" check appears in ConfirmAutographOrderCenterHandler, so the two
            // routes must be changed together.
            if(activity.device.getStoreApplicationID().equals("406"))
            {
                activity.startActivity(IncomeInputActivity.class);
            }
            else
            {
                activity.startActivity(ApplicationCenterActivity.class);
            }
        }
        else
        {
            activity.startActivity(IncomeInputActivity.class);
        }
    }

    @Override
    public void onRightClick() {
    }

    final IncomeConfirmActivity activity;

}
