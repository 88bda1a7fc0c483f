/*
 * Handles the reconnect prompt's answer. It clears dialogShowing and restarts the 15-second window
 * from now. It then retries with handleBluetoothReady(true) on what 1 and finishes the activity
 * otherwise.
 */
package com.ixdevo.mach.android.yibaofu.mach;

import android.os.Handler;
import android.os.Message;

class BluetoothReconnectResultHandler extends Handler {
    final BluetoothReconnectHandler parent;

    BluetoothReconnectResultHandler(BluetoothReconnectHandler parent) {
        this.parent = parent;
    }

    @Override
    public void handleMessage(Message msg) {
        int value = msg.what;
        parent.activity.dialogShowing = false;
        // Without this reset, the next check would find the window already expired and could
        // reopen the prompt at once.
        parent.activity.lastResumeTime = System.currentTimeMillis();

        if (value == 1) {
            parent.activity.handleBluetoothReady(true);
        }
        else {
            parent.activity._this.finish();
        }
    }
}
