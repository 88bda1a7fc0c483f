/*
 * On any touch of its view, asks the login activity to schedule showing the password keyboard
 * rather than showing it at once.
 */
package com.ixdevo.mach.android.yibaofu.user;

import android.view.MotionEvent;
import android.view.View;

final class UserLoginPasswordTouchListener implements View.OnTouchListener {
    UserLoginPasswordTouchListener(UserLoginActivity activity) {
        this.activity = activity;
    }

    public boolean onTouch(View view, MotionEvent event) {
        activity.scheduleShowPasswordKeyboard();
        // Returning false leaves the event unconsumed, so the view still handles the touch.
        return false;
    }

    final UserLoginActivity activity;

    
}
