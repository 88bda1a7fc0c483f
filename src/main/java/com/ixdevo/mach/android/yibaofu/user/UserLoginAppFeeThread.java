/*
 * Fetches the app fee rate through the login activity's device on its own thread. When the result
 * code is zero, it stores the parsed result in the application object.
 */
package com.ixdevo.mach.android.yibaofu.user;

import com.ixdevo.mach.android.util.ApiResponse;
import com.ixdevo.mach.android.yibaofu.bean.QueryAppFeeResultBean;

final class UserLoginAppFeeThread extends Thread {
    UserLoginAppFeeThread(UserLoginActivity activity) {
        this.activity = activity;
    }

    public void run() {
        ApiResponse response = activity.device.queryAppFeeRate();
        response.parseBean(QueryAppFeeResultBean.class);
        
        // Any other code leaves the fee result stored in the application unchanged.
        if (response.getCode() == 0) {
            QueryAppFeeResultBean queryAppFeeResultBean = (QueryAppFeeResultBean) response.getBean();
            activity.myApplication.setAppFeeResult(queryAppFeeResultBean);

        }
    }

    final UserLoginActivity activity;

}
