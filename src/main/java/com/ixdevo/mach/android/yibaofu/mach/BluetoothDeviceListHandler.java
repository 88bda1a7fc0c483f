/*
 * Receives scan results as a BluetoothDevice array in msg.obj and stores the filtered array in the
 * activity's devices field. It then closes the progress dialog and calls
 * handleBluetoothReady(false) when the guard below lets it through.
 */
package com.ixdevo.mach.android.yibaofu.mach;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ixdevo.mach.android.util.PaymentUtils;

class BluetoothDeviceListHandler extends Handler {
    final MachBindLeposBlutoothDeviceActivity activity;

    BluetoothDeviceListHandler(MachBindLeposBlutoothDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        int what = msg.what;
        Log.d("LEE", "msg.what =" + what);
        BluetoothDevice[] found = (BluetoothDevice[]) msg.obj;
        activity.devices = activity.filterDevices(found);
        // What 1 proceeds even with no devices. What 0 proceeds only once at least one device
        // survives filtering; with none, the handler waits for the next message.
        if (what == 1 || activity.devices.length >= 1) {
            PaymentUtils.cancelDialog();
            activity.handleBluetoothReady(false);
        }
    }
}
