/*
 * Moves input focus to the share-login activity's user-name field each time it is run.
 */
package com.ixdevo.mach.android.yibaofu.user;

final class AppShareLoginUserNameFocusRunnable implements Runnable {
    AppShareLoginUserNameFocusRunnable(AppShareLoginActivity activity) {
        this.activity = activity;
    }

    public void run() {

        activity.userNameInput.requestFocus();
        

    }

    final AppShareLoginActivity activity;

}
