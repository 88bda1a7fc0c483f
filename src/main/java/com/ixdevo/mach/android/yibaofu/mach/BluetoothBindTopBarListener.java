/*
 * Top-bar callbacks for the Bluetooth bind screen: the left button closes the activity and the
 * right button does nothing.
 */
package com.ixdevo.mach.android.yibaofu.mach;

import com.ixdevo.mach.android.widget.topBar.TopBarListener;

class BluetoothBindTopBarListener implements TopBarListener {
    final MachBindLeposBlutoothDeviceActivity activity;

    BluetoothBindTopBarListener(MachBindLeposBlutoothDeviceActivity activity) {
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
