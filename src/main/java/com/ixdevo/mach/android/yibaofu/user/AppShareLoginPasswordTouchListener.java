/*
 * On any touch of its view, asks the share-login activity to show the password keyboard.
 */
package com.ixdevo.mach.android.yibaofu.user;

import android.view.MotionEvent;
import android.view.View;

final class AppShareLoginPasswordTouchListener implements View.OnTouchListener {
    AppShareLoginPasswordTouchListener(AppShareLoginActivity activity) {
        this.activity = activity;
    }

    public boolean onTouch(View view, MotionEvent event) {
    	activity.showPasswordKeyboard();
        // Returning false leaves the event unconsumed, so the view still handles the touch itself.
        return false;
    }

    final AppShareLoginActivity activity;

}
