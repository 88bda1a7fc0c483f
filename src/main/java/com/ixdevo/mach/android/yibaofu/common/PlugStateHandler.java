/*
 * For state 0, closes any open message dialog and reapplies the plug state last saved under
 * "readcardbeforePluged"; other states are ignored.
 */
package com.ixdevo.mach.android.yibaofu.common;

import android.os.Handler;
import android.os.Message;

class PlugStateHandler extends Handler {
    final ReadCardAndPasswordActivity activity;

    PlugStateHandler(ReadCardAndPasswordActivity activity) {
        this.activity = activity;
    }

    @Override public void handleMessage(Message msg) {
        // msg.obj must be a non-null Integer.
        int state = (Integer) msg.obj;
        if (state == 0) {
            if (activity.messageDialog != null) {
                activity.messageDialog.cancel();
                activity.messageDialog = null;
            }
            boolean before = activity.settingsForNormal.getBoolean("readcardbeforePluged", false);
            activity.updateReadCardState(before);
        }
    }
};
