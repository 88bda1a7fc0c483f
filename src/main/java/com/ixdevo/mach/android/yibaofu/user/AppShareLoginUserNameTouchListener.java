package com.ixdevo.mach.android.yibaofu.user;

import android.view.MotionEvent;
import android.view.View;

final class AppShareLoginUserNameTouchListener implements View.OnTouchListener {
    AppShareLoginUserNameTouchListener(AppShareLoginActivity activity) {
        this.activity = activity;
    }

    public boolean onTouch(View arg0, MotionEvent arg1) {
        activity.showUserNameKeyboard();
        return false;
    }

    final AppShareLoginActivity activity;

}
