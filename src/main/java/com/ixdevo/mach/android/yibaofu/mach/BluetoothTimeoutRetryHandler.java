/*
 * Handles the failure dialog's answer. It clears dialogShowing, keeps the activity open on what 3
 * and finishes it on any other value.
 */
package com.ixdevo.mach.android.yibaofu.mach;

import android.os.Handler;
import android.os.Message;

class BluetoothTimeoutRetryHandler extends Handler {
    final BluetoothTimeoutHandler parent;

    BluetoothTimeoutRetryHandler(BluetoothTimeoutHandler parent) {
        this.parent = parent;
    }

    @Override
    public void handleMessage(Message msg) {
        int value = msg.what;
        parent.activity.dialogShowing = false;

        if (value != 3) {
            parent.activity._this.finish();
        }
    }
}
