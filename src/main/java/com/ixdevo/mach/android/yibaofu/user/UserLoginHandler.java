/*
 * Handles main-thread messages for the login activity. Only a message whose what is 1 acts: it
 * opens the registration web page with the current user's name and password as query parameters,
 * and any other code is ignored.
 */
package com.ixdevo.mach.android.yibaofu.user;

import android.os.Handler;
import android.os.Message;

import com.ixdevo.mach.android.yibaofu.mach.MachInfoWebViewActivity;

import java.net.URLEncoder;

final class UserLoginHandler extends Handler {
    UserLoginHandler(UserLoginActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:// 注册
        {
            // Each value is URL-encoded, so a name "a b" is sent as "a+b". The static url is
            // assigned before the launch below.
            MachInfoWebViewActivity.url = MachInfoWebViewActivity.LESHUA_USER_REGISTE_URL + "&"
                    + "interim_userName=" + URLEncoder.encode(activity.myApplication.getUserInfo().getUserName()) + "&"
                    + "interim_userName_pw=" + URLEncoder.encode(activity.myApplication.getUserInfo().getPassword());

            activity.startActivity(MachInfoWebViewActivity.class);

            break;
        }

        }
    }

    final UserLoginActivity activity;

}
