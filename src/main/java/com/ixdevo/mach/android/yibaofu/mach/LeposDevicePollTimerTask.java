/*
 * Timer task that posts an empty message to the activity's deviceHandler on each run, and skips
 * the post while that field is null.
 */
package com.ixdevo.mach.android.yibaofu.mach;

import android.os.Message;

import java.util.TimerTask;

class LeposDevicePollTimerTask extends TimerTask {
    final MachBindLeposDeviceActivity activity;

    LeposDevicePollTimerTask(MachBindLeposDeviceActivity activity) {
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
