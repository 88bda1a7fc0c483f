/*
 * Handles the answer from a retry-or-leave dialog on the Bluetooth bind screen. What 1 retries
 * through handleBluetoothReady(true), and any other value finishes the activity.
 */
package com.ixdevo.mach.android.yibaofu.mach;

import android.os.Handler;
import android.os.Message;

class BluetoothBindHandler extends Handler {
    final MachBindLeposBlutoothDeviceActivity activity;

    BluetoothBindHandler(MachBindLeposBlutoothDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        int returnValue = msg.what;
        // Clearing the flag and restarting lastResumeTime from now lets the periodic checks open a
        // fresh prompt later, timed from this answer.
        activity.dialogShowing = false;
        activity.lastResumeTime = System.currentTimeMillis();

        if (returnValue == 1) {
            activity.handleBluetoothReady(true);
        }
        else {
            activity._this.finish();
        }
    }
}
