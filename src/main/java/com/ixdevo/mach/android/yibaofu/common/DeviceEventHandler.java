/*
 * Turns card reader events, keyed by msg.what, into actions on ReadCardAndPasswordActivity. Plug
 * and connect codes commit a "plug" flag in settingsForNormal and refresh the read-card state.
 * Read codes store the TransactionBean on the application and may move on through
 * proceedAfterRead. Cancel and failure codes detach the handlers from CardReaderThread before
 * showing a dialog or leaving. The activity registers this object with CardReaderThread as both
 * card and password handler in onResume.
 */
package com.ixdevo.mach.android.yibaofu.common;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.ixdevo.mach.android.util.CardReaderThread;
import com.ixdevo.mach.android.util.PaymentUtils;
import com.ixdevo.mach.android.util.TransactionBean;
import com.ixdevo.mach.android.widget.MessageInputDialog;
import com.ixdevo.mach.android.yibaofu.R;

class DeviceEventHandler extends Handler {
    final ReadCardAndPasswordActivity activity;

    DeviceEventHandler(ReadCardAndPasswordActivity activity) {
        this.activity = activity;
    }

    @Override public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // A null obj skips saving the product SN, but the plug flag and the state update
                // still happen.
                String pwd = (String) msg.obj;
                if (pwd != null) {
                    activity.myApplication.getUserInfo().saveProductSn(pwd);
                }
                activity.settingsForNormal.edit().putBoolean("plug", true).commit();
                activity.updateReadCardState(true);
                break;
            case -20:
                activity.updateReadCardState(false);
                activity.settingsForNormal.edit().putBoolean("plug", false).commit();
                break;
            case 6:
                // Also starts the 90 s and 300 s tasks through startSubTasks before marking the
                // reader as plugged.
                activity.startSubTasks();
                activity.settingsForNormal.edit().putBoolean("plug", true).commit();
                activity.updateReadCardState(true);
                break;
            case -17:
                // showUnconnectedDialog may set dialogShown, in which case the updateReadCardState
                // call right after it returns without changing anything.
                activity.showUnconnectedDialog();
                activity.updateReadCardState(false);
                activity.settingsForNormal.edit().putBoolean("plug", false).commit();
                break;
            case -6:
                break;
            case 2:
                // This code only stores the bean and sets cardReadFinished; unlike codes 3 and
                // -16, it does not call proceedAfterRead.
                TransactionBean swipeData = (TransactionBean) msg.obj;
                activity.myApplication.setTransactionBean(swipeData);
                ReadCardAndPasswordActivity.log.logEvent("device", "track2 read");
                ReadCardAndPasswordActivity.log.logEvent("device", "track3 read");
                activity.cardReadFinished = true;
                break;
            case 3:
                swipeData = (TransactionBean) msg.obj;
                activity.myApplication.setTransactionBean(swipeData);
                activity.proceedAfterRead();
                break;
            case -16:
                swipeData = (TransactionBean) msg.obj;
                activity.myApplication.setTransactionBean(swipeData);
                activity.proceedAfterRead();
                break;
            case -8:
                // Clearing both CardReaderThread handlers first stops later reader events from
                // reaching this handler while the activity exits.
                CardReaderThread.setCardHandler(null);
                CardReaderThread.setPwdHandler(null);
                PaymentUtils.cancelDialog();
                if (activity.device.callType == 1
                        || activity.device.callType == 2) {
                    PaymentUtils.exitApp(activity._this, activity.device, activity.deviceIndex);
                } else {
                    activity._this.finish();
                }
                break;
            case -15:
                CardReaderThread.setCardHandler(null);
                CardReaderThread.setPwdHandler(null);
                // The dialog is given an ExitHandler, which leaves the same way code -8 does once
                // it receives a message.
                PaymentUtils.showMessageDialogWithHandler(activity._this, "交易已被取消", new ExitHandler(this));
                break;
            case 7:
                Toast.makeText(activity.myApplication, "识别到IC卡，正在读取IC卡，请稍候...",
                        Toast.LENGTH_LONG).show();
                break;
            case -23:
                CardReaderThread.setCardHandler(null);
                CardReaderThread.setPwdHandler(null);
                // A read failure shows a two-button dialog answered by CommonDeviceHandler, and
                // the reader handlers are already detached at that point.
                new MessageInputDialog(activity,
                        R.layout.choose_dialog_with_title, new CommonDeviceHandler(this),
                        "提示", "读卡失败\n请重新刷卡/插入IC卡", null, "确定", "返回")
                        .show();
                break;
        }
    }
}
