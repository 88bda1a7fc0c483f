/*
 * When msg.obj holds 0, closes any open choose dialog and redraws the connection state from the
 * stored "readcardbeforePluged" flag, which defaults to false. Other values are ignored.
 */
package com.ixdevo.mach.android.yibaofu.mach;

import android.os.Handler;
import android.os.Message;

class BluetoothReadCardHandler extends Handler {
    final MachBindLeposBlutoothDeviceActivity activity;

    BluetoothReadCardHandler(MachBindLeposBlutoothDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // msg.obj must be an Integer; a null throws on unboxing and any other type throws on the
        // cast.
        int what = (Integer) msg.obj;
        if (what == 0) {
            if (activity.chooseDialog != null) {
                activity.chooseDialog.cancel();
                activity.chooseDialog = null;
            }
            boolean isPlugged =  activity.settingsForNormal.getBoolean("readcardbeforePluged", false);
            activity.updateConnectionState(isPlugged);
        }
    }
}
