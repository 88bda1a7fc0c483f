/*
 * Answers the cancelled-transaction dialog shown by DeviceEventHandler and ignores the message
 * content. For callType 1 or 2 it leaves through PaymentUtils.exitApp with the activity's device
 * and index; for any other callType it just finishes the activity.
 */
package com.ixdevo.mach.android.yibaofu.common;

import android.os.Handler;
import android.os.Message;

import com.ixdevo.mach.android.util.PaymentUtils;

class ExitHandler extends Handler {
    final DeviceEventHandler deviceEventHandler;

    ExitHandler(DeviceEventHandler deviceEventHandler) {
        this.deviceEventHandler = deviceEventHandler;
    }

    @Override public void handleMessage(Message msg) {
        if (deviceEventHandler.activity.device.callType == 1
                || deviceEventHandler.activity.device.callType == 2) {
            PaymentUtils.exitApp(deviceEventHandler.activity._this, deviceEventHandler.activity.device, deviceEventHandler.activity.deviceIndex);
        } else {
            deviceEventHandler.activity._this.finish();
        }
    }
};
