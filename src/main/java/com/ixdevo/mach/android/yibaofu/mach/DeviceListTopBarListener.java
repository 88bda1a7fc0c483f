/*
 * Top-bar callbacks for the bound-device list. Left goes to IncomeInputActivity when the static
 * bindType is BIND_TYPE_RETURN_HOME and otherwise closes the list. Right opens the Bluetooth bind
 * screen for connection type 2 and the other bind screen for any other type.
 */
package com.ixdevo.mach.android.yibaofu.mach;

import com.ixdevo.mach.android.util.CardReaderThread;
import com.ixdevo.mach.android.widget.topBar.TopBarListener;
import com.ixdevo.mach.android.yibaofu.MyActivity;
import com.ixdevo.mach.android.yibaofu.income.IncomeInputActivity;

class DeviceListTopBarListener implements TopBarListener{
    final MachBindLeposDeviceListActivity activity;

    DeviceListTopBarListener(MachBindLeposDeviceListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLeftClick() {
        // bindType is static, so the value set by whichever code last wrote it decides the left
        // button's target.
        if (MachBindLeposDeviceListActivity.bindType == MyActivity.BIND_TYPE_RETURN_HOME) {
            activity.startActivity(IncomeInputActivity.class);
        } else {
            activity._this.finish();
        }
    }

    @Override
    public void onRightClick() {
        if (CardReaderThread.getConnectType() == 2) {
            activity.startActivity(MachBindLeposBlutoothDeviceActivity.class);
        } else {
            activity.startActivity(MachBindLeposDeviceActivity.class);
        }
    }
}
