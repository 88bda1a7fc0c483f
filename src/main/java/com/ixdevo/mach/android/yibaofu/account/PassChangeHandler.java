/*
 * Handler given to the success dialog in AccountModifyPassActivity.handleCommand. When messaged,
 * it reads the new-password field again, hashes it with PaymentUtils.md5Upper as the request did,
 * stores the hash in the user info and opens MachInfoActivity. Because the field is read again
 * here, the saved hash matches the request only if the field was not changed in between.
 */
package com.ixdevo.mach.android.yibaofu.account;

import android.os.Handler;
import android.os.Message;

import com.ixdevo.mach.android.util.PaymentUtils;
import com.ixdevo.mach.android.yibaofu.mach.MachInfoActivity;

class PassChangeHandler extends Handler {
    final AccountModifyPassActivity activity;

    PassChangeHandler(AccountModifyPassActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        String newPassword = ("" + activity.newPassInput.getText()).trim();
        activity.myApplication.getUserInfo().setPassword(PaymentUtils.md5Upper(newPassword));
        activity.startActivity(MachInfoActivity.class);
    }
}
