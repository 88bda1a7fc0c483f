/*
 * Top-bar callbacks for the device bind screen: left closes the activity and right does nothing.
 */
package com.ixdevo.mach.android.yibaofu.mach;

import com.ixdevo.mach.android.widget.topBar.TopBarListener;

class LeposDeviceTopBarListener implements TopBarListener {
    final MachBindLeposDeviceActivity activity;

    LeposDeviceTopBarListener(MachBindLeposDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLeftClick() {
        activity._this.finish();
    }

    @Override
    public void onRightClick() {
    }
}
