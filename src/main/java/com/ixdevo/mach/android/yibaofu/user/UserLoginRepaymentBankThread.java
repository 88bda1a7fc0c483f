/*
 * Fetches the credit card repayment bank list on its own thread. When the result code is 0, it
 * saves the raw query_result text in the activity's preferences.
 */
package com.ixdevo.mach.android.yibaofu.user;

import com.ixdevo.mach.android.util.ApiResponse;

final class UserLoginRepaymentBankThread extends Thread {
    UserLoginRepaymentBankThread(UserLoginActivity activity) {
        this.activity = activity;
    }

    public void run() {
        ApiResponse apiResponse = activity.device.queryCreditCardRepaymentBankList();
        apiResponse.parseRawText();

        String result = apiResponse.getString("query_result");

        // On a nonzero code nothing is written, so any list saved earlier stays in place.
        if(apiResponse.getCode() == 0)
            activity.settingsForNormal.edit().putString("creditcard_repayment_bank_list", result).commit();
    }

    final UserLoginActivity activity;

}
