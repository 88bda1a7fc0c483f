/*
 * Dispatches messages for the bound-device list: what 1 calls unbindSelectedDevice on the
 * activity, and all other codes are ignored.
 */
package com.ixdevo.mach.android.yibaofu.mach;

import android.os.Handler;
import android.os.Message;

class DeviceListHandler extends Handler {
    final MachBindLeposDeviceListActivity activity;

    DeviceListHandler(MachBindLeposDeviceListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                activity.unbindSelectedDevice();
                break;
        }
    }
}
