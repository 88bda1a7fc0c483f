/*
 * Periodic check that prompts the user to retry a Bluetooth reader connection. It acts once a
 * result has been received, the password pad is not ready and more than 15 seconds have passed
 * since lastResumeTime. It then clears any progress, loading and choose dialogs and opens a
 * retry-or-back dialog whose answer goes to BluetoothReconnectResultHandler. dialogShowing keeps a
 * second prompt from stacking, and the result handler clears it and restarts the timer.
 */
package com.ixdevo.mach.android.yibaofu.mach;

import android.os.Handler;
import android.os.Message;

import com.ixdevo.mach.android.util.CardReaderThread;
import com.ixdevo.mach.android.widget.popup.LoadingDialog;
import com.ixdevo.mach.android.widget.MessageInputDialog;
import com.ixdevo.mach.android.yibaofu.R;

class BluetoothReconnectHandler extends Handler {
    final MachBindLeposBlutoothDeviceActivity activity;

    BluetoothReconnectHandler(MachBindLeposBlutoothDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        CardReaderThread.isDeviceConnected();
        boolean ready = CardReaderThread.isPwdReady();
        long amountTime = activity.lastResumeTime;

        // 1000 * 15 is 15 000 ms. For example, lastResumeTime 100 000 and now 116 000 gives 16
        // 000, so the prompt may open.
        if (activity.resultReceived && !ready
                && (System.currentTimeMillis() - amountTime) > 1000 * 15) {

            if (activity.dialogShowing) {
                return;
            }

            // Connection type 2 is the type for which DeviceListTopBarListener opens the Bluetooth
            // bind screen; other types get no prompt.
            if (CardReaderThread.getConnectType() != 2) {
                return;
            }

            if (activity.progressDialog != null) {
                activity.progressDialog.dismiss();
                activity.progressDialog = null;
            }

            LoadingDialog.dismissAll();

            // Any earlier choose dialog is dismissed before the field is replaced, so only one
            // stays on screen.
            if (activity.chooseDialog != null) {
                activity.chooseDialog.dismiss();
                activity.chooseDialog = null;
            }
            activity.chooseDialog = new MessageInputDialog(activity,
                    R.layout.choose_dialog_with_title,
                    new BluetoothReconnectResultHandler(this),
                    "提示",
                    null,
                    "您使用的刷卡器连接方式：蓝牙连接\n1、请确认刷卡器是否为蓝牙版；\n2、请确认刷卡器电源开关已打开；\n3、请确认刷卡器在您手机边上。",
                    "重试",
                    "返回");
            activity.chooseDialog.setLeftAligned(true);
            activity.chooseDialog.show();
            // The user has to pick retry or back, because touching outside cannot close the
            // dialog.
            activity.chooseDialog.setCanceledOnTouchOutside(false);
            activity.dialogShowing = true;
        }
    }
}
