/*
 * On any touch of its view, asks the share-login activity to show the user-name keyboard.
 */
package com.ixdevo.mach.android.yibaofu.user;

import android.view.MotionEvent;
import android.view.View;

final class AppShareLoginUserNameTouchListener implements View.OnTouchListener {
    AppShareLoginUserNameTouchListener(AppShareLoginActivity activity) {
        this.activity = activity;
    }

    public boolean onTouch(View view, MotionEvent event) {
        activity.showUserNameKeyboard();
        // Returning false leaves the event unconsumed, so the view still handles the touch itself.
        return false;
    }

    final AppShareLoginActivity activity;

}
