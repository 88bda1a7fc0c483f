/*
 * Receives checked-state changes of a compound button for the login activity and keeps a reference
 * to that activity. Its callback takes no action.
 */
package com.ixdevo.mach.android.yibaofu.user;

import android.widget.CompoundButton;

final class UserLoginCheckedListener implements CompoundButton.OnCheckedChangeListener {
    UserLoginCheckedListener(UserLoginActivity activity) {
        this.activity = activity;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }

    final UserLoginActivity activity;

}
