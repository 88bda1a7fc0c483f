/*
 * Handles the failure dialog's answer. It clears dialogShowing and restarts lastResumeTime from
 * now, then keeps the activity open on what 3 and finishes it otherwise.
 */
package com.ixdevo.mach.android.yibaofu.mach;

import android.os.Handler;
import android.os.Message;

class LeposDeviceTimeoutRetryHandler extends Handler {
    final LeposDeviceTimeoutHandler parent;

    LeposDeviceTimeoutRetryHandler(LeposDeviceTimeoutHandler parent) {
        this.parent = parent;
    }

    @Override
    public void handleMessage(Message msg) {
        int value = msg.what;
        parent.activity.dialogShowing = false;
        // Because the timeout handler starts from the later of this value and getAmount(), a retry
        // gives the reader another full minute.
        parent.activity.lastResumeTime = System.currentTimeMillis();

        if (value != 3) {
            parent.activity._this.finish();
        }
    }
}
