/*
 * Tints the login activity's forget-password text by touch phase. It uses a deeper blue while a
 * finger is down or moving, and the normal blue on release or on any other action, such as a
 * cancel.
 */
package com.ixdevo.mach.android.yibaofu.user;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

final class UserLoginForgetPasswordTouchListener implements View.OnTouchListener {
    UserLoginForgetPasswordTouchListener(UserLoginActivity activity) {
        this.activity = activity;
    }

    public boolean onTouch(View view, MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE)
            activity.forgetPasswordText.setTextColor(Color.rgb(5, 73, 133));
        else
        if(event.getAction() == MotionEvent.ACTION_UP)
            activity.forgetPasswordText.setTextColor(Color.rgb(5, 104, 191));
        else
            activity.forgetPasswordText.setTextColor(Color.rgb(5, 104, 191));
        // Returning false lets the view still process the touch, including its click.
        return false;
    }

    final UserLoginActivity activity;

}
