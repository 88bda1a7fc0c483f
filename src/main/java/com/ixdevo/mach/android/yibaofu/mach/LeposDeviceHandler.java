/*
 * Reacts to reader plug events. What 1 saves any serial string from msg.obj, stores "plug" as
 * true, updates the connection view and submits the bind. What -17 marks the reader unplugged and
 * stores false, and other codes are ignored.
 */
package com.ixdevo.mach.android.yibaofu.mach;

import android.os.Handler;
import android.os.Message;

class LeposDeviceHandler extends Handler {
    final MachBindLeposDeviceActivity activity;

    LeposDeviceHandler(MachBindLeposDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            String s = (String) msg.obj;
            if (s != null) {
                activity.myApplication.getUserInfo().saveProductSn(s);
            }

            // commit() writes synchronously, so the stored flag is in place before submitBind
            // runs.
            activity.settingsForNormal.edit().putBoolean("plug", true).commit();
            activity.updateConnectionState(true);
            activity.submitBind();
        } else {
            if (msg.what == -17) {
                activity.updateConnectionState(false);
                activity.settingsForNormal.edit().putBoolean("plug", false).commit();
            }
        }
    }
}
