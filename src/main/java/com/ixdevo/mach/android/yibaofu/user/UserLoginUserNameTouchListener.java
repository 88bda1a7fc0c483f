package com.ixdevo.mach.android.yibaofu.user;

import android.view.MotionEvent;
import android.view.View;

final class UserLoginUserNameTouchListener implements View.OnTouchListener {
    UserLoginUserNameTouchListener(UserLoginActivity activity) {
        this.activity = activity;
    }

    public boolean onTouch(View arg0, MotionEvent arg1) {
            activity.scheduleShowUserNameKeyboard();
        return false;
    }

    final UserLoginActivity activity;

}
