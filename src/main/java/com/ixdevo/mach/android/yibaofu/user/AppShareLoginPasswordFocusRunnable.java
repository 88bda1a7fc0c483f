/*
 * Moves input focus to the share-login activity's password field each time it is run.
 */
package com.ixdevo.mach.android.yibaofu.user;

final class AppShareLoginPasswordFocusRunnable implements Runnable {
    AppShareLoginPasswordFocusRunnable(AppShareLoginActivity activity) {
        this.activity = activity;
    }

    public void run() {

        activity.passwordInput.requestFocus();

    }

    final AppShareLoginActivity activity;

}
