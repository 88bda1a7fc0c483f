package com.ixdevo.mach.android.yibaofu.user;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

final class UserLoginRegisterTextTouchListener implements View.OnTouchListener {
    UserLoginRegisterTextTouchListener(UserLoginActivity activity) {
        this.activity = activity;
    }

    public boolean onTouch(View arg0, MotionEvent arg1) {
        if(arg1.getAction() == 0 || arg1.getAction() == 2)
            activity.registerText.setTextColor(Color.rgb(5, 73, 133));
        else
        if(arg1.getAction() == 1)
            activity.registerText.setTextColor(Color.rgb(5, 104, 191));
        else
            activity.registerText.setTextColor(Color.rgb(5, 104, 191));
        return false;
    }

    final UserLoginActivity activity;

}
