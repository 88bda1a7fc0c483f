/*
 * Moves input focus to the login activity's user-name field each time it is run.
 */
package com.ixdevo.mach.android.yibaofu.user;

final class UserLoginUserNameFocusRunnable implements Runnable {
    UserLoginUserNameFocusRunnable(UserLoginActivity activity) {
        this.activity = activity;
    }

    public void run() {

        activity.userNameInput.requestFocus();
        

    }

    final UserLoginActivity activity;

}
