/*
 * Handles the result of the Alipay choice dialog, then always calls afterAlipayChoice. Codes 0, 1,
 * 2 and 4 store false under a per-user preference key, built as the prefix plus the user name, so
 * the dialog is not shown again. Any other code only closes the dialog. In every case the dialog
 * reference is cleared after dismissal, so a later check finds it null.
 */
package com.ixdevo.mach.android.yibaofu.income;

import android.os.Handler;
import android.os.Message;

class IncomeInputDialogHandler extends Handler {

    IncomeInputDialogHandler(IncomeInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Codes 1 and 4 write the preference before dismissing. Codes 0 and 2 do the same two
        // steps in the opposite order, with the same result.
        if (msg.what == 1 || msg.what == 4) {
            //下次不再提示
            activity.settingsForNormal.edit().putBoolean("need_show_select_alipay_dialog_" + activity.myApplication.getUserInfo().getUserName(), false).commit();
            if (activity.alipayConfirmDialog != null) {
                activity.alipayConfirmDialog.dismiss();
                activity.alipayConfirmDialog = null;
            }

        } else if (msg.what == 0 || msg.what == 2) {
            if (activity.alipayConfirmDialog != null) {
                activity.alipayConfirmDialog.dismiss();
                activity.alipayConfirmDialog = null;
            }

            // commit writes synchronously, so the flag is stored before afterAlipayChoice runs.
            activity.settingsForNormal.edit().putBoolean("need_show_select_alipay_dialog_" + activity.myApplication.getUserInfo().getUserName(), false).commit();
        } else {
            // For other codes the preference is left untouched, so the dialog can appear again
            // next time.
            if (activity.alipayConfirmDialog != null) {
                activity.alipayConfirmDialog.dismiss();
                activity.alipayConfirmDialog = null;
            }
        }
        // This runs on every path, including when no dialog was open.
        activity.afterAlipayChoice();
    }

    final IncomeInputActivity activity;

}
