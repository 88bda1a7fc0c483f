/*
 * Periodic check for a reader that is connected but has not become ready within a minute. The
 * minute runs from the later of lastResumeTime and CardReaderThread.getAmount(), and a getAmount()
 * of zero disables the check. When the minute runs out, it clears the progress, loading and choose
 * dialogs and shows a reader-not-recognised dialog. The answer goes to
 * BluetoothTimeoutRetryHandler, and dialogShowing keeps the dialog from opening twice.
 */
package com.ixdevo.mach.android.yibaofu.mach;

import android.os.Handler;
import android.os.Message;

import com.ixdevo.mach.android.util.CardReaderThread;
import com.ixdevo.mach.android.widget.popup.LoadingDialog;
import com.ixdevo.mach.android.widget.MessageInputDialog;
import com.ixdevo.mach.android.yibaofu.R;

class BluetoothTimeoutHandler extends Handler {
    final MachBindLeposBlutoothDeviceActivity activity;

    BluetoothTimeoutHandler(MachBindLeposBlutoothDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // 检测读卡器是否在线
        boolean connected = CardReaderThread.isDeviceConnected();
        boolean ready = CardReaderThread.isPwdReady();
        long amountTime = CardReaderThread.getAmount();
        // Taking the later time means a resume restarts the wait. For example, amount 40 000 and
        // resume 100 000 give a start of 100 000, so the dialog waits until now passes 160 000.
        long startTime = activity.lastResumeTime > amountTime ? activity.lastResumeTime : amountTime;

        if (!ready && connected
                && (amountTime != 0 && (System.currentTimeMillis() - startTime) > 60 * 1000)) {

            // 存在通讯异常提示框，不再弹出新提示框
            if (activity.dialogShowing) {
                return;
            }

            // Other dialogs are closed first, so only the failure dialog remains on screen.
            if (activity.progressDialog != null) {
                activity.progressDialog.dismiss();
                activity.progressDialog = null;
            }

            LoadingDialog.dismissAll();

            if (activity.chooseDialog != null) {
                activity.chooseDialog.dismiss();
                activity.chooseDialog = null;
            }
            activity.chooseDialog = new MessageInputDialog(activity._this,
                    R.layout.device_connected_fail,
                    new BluetoothTimeoutRetryHandler(this),
                    "未能识别刷卡器",
                    null,
                    null,
                    null,
                    null);
            activity.chooseDialog.show();
            activity.chooseDialog.setCanceledOnTouchOutside(false);
            activity.dialogShowing = true;
        }
    }
}
