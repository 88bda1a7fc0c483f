/*
 * On any touch of its view, asks the login activity to schedule showing the user-name keyboard
 * rather than showing it at once.
 */
package com.ixdevo.mach.android.yibaofu.user;

import android.view.MotionEvent;
import android.view.View;

final class UserLoginUserNameTouchListener implements View.OnTouchListener {
    UserLoginUserNameTouchListener(UserLoginActivity activity) {
        this.activity = activity;
    }

    public boolean onTouch(View view, MotionEvent event) {
            activity.scheduleShowUserNameKeyboard();
        // Returning false leaves the event unconsumed, so the view still handles the touch.
        return false;
    }

    final UserLoginActivity activity;

}
