/*
 * Timer task that posts an empty message to the activity's bluetoothHandler on each run, so the
 * periodic check runs on the handler's thread rather than the Timer thread.
 */
package com.ixdevo.mach.android.yibaofu.mach;

import android.os.Message;

import java.util.TimerTask;

class BluetoothCheckTimerTask extends TimerTask {
    final MachBindLeposBlutoothDeviceActivity activity;

    BluetoothCheckTimerTask(MachBindLeposBlutoothDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Nothing is posted while the handler field is null.
        if (activity.bluetoothHandler != null) {
            Message message = new Message();
            activity.bluetoothHandler.sendMessage(message);
        }
    }
}
