/*
 * Timer task that posts an empty message to the activity's deviceHandler on each run, so polling
 * is handled on that handler's thread. Nothing is sent while deviceHandler is null.
 */
package com.ixdevo.mach.android.yibaofu.mach;

import android.os.Message;

import java.util.TimerTask;

class BluetoothScanTimerTask extends TimerTask {
    final MachBindLeposBlutoothDeviceActivity activity;

    BluetoothScanTimerTask(MachBindLeposBlutoothDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.deviceHandler != null) {
            Message message = new Message();
            activity.deviceHandler.sendMessage(message);
        }
    }
}
