/*
 * Top-bar callbacks for UserPushInfoDetailActivity: left closes the screen, and right calls
 * deleteSelected and then closes it.
 */
package com.ixdevo.mach.android.yibaofu.mach;

import com.ixdevo.mach.android.widget.topBar.TopBarListener;

class UserPushInfoTopBarListener2 implements TopBarListener{
    final UserPushInfoDetailActivity activity;

    UserPushInfoTopBarListener2(UserPushInfoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLeftClick() {
        activity._this.finish();
    }

    @Override
    public void onRightClick() {
        activity.deleteSelected();
        activity._this.finish();
    }
}
