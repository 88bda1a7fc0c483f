/*
 * Android Handler that ignores the message contents and, for any what code, sets
 * ConfirmAutographActivity.bindType to 2 and then opens the Lepos device bind list.
 */
package com.ixdevo.mach.android.yibaofu.income;

import android.os.Handler;
import android.os.Message;

class ConfirmAutographRebindHandler extends Handler {

    ConfirmAutographRebindHandler(ConfirmAutographActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // The bind type is written before the start call, so the value is already set when the
        // list screen is created.
        ConfirmAutographActivity.bindType = 2;
        activity._this.startActivity(com.ixdevo.mach.android.yibaofu.mach.MachBindLeposDeviceListActivity.class);
    }

    final ConfirmAutographActivity activity;

}
