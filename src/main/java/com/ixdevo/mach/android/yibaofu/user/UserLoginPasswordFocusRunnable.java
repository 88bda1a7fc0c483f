/*
 * Moves input focus to the login activity's password field each time it is run.
 */
package com.ixdevo.mach.android.yibaofu.user;

final class UserLoginPasswordFocusRunnable implements Runnable {
    UserLoginPasswordFocusRunnable(UserLoginActivity activity) {
        this.activity = activity;
    }

    public void run() {

        activity.passwordInput.requestFocus();

    }

    final UserLoginActivity activity;

}
