/*
 * Android Handler that ignores the message contents and, for any what code, sets the bind type to
 * 2 and then starts the Lepos device bind list.
 */
package com.ixdevo.mach.android.yibaofu.income;

import android.os.Handler;
import android.os.Message;

class ConfirmAutographBindHandler extends Handler {

    ConfirmAutographBindHandler(ConfirmAutographActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // The static bindType is set before the start call, so the value is already in place when
        // the device list screen is launched.
        ConfirmAutographActivity.bindType = 2;
        activity._this.startActivity(com.ixdevo.mach.android.yibaofu.mach.MachBindLeposDeviceListActivity.class);
    }

    final ConfirmAutographActivity activity;

}
