/*
 * Android Handler that ignores the message contents and, for any what code, sends the confirm
 * screen back to ReadCardAndPasswordActivity to read the card and PIN again.
 */
package com.ixdevo.mach.android.yibaofu.income;

import android.os.Handler;
import android.os.Message;

class ConfirmAutographCardCancelHandler extends Handler {

    ConfirmAutographCardCancelHandler(ConfirmAutographActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity._this.startActivity(com.ixdevo.mach.android.yibaofu.common.ReadCardAndPasswordActivity.class);
    }

    final ConfirmAutographActivity activity;

}
