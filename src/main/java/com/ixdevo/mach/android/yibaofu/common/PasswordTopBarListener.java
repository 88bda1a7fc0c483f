/*
 * Top bar callbacks for CommonReadPasswordActivity: the left button finishes the activity, and the
 * right button does nothing.
 */
package com.ixdevo.mach.android.yibaofu.common;

import com.ixdevo.mach.android.widget.topBar.TopBarListener;

class PasswordTopBarListener implements TopBarListener {
    final CommonReadPasswordActivity activity;

    PasswordTopBarListener(CommonReadPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLeftClick() {
        activity._this.finish();
    }

    @Override
    public void onRightClick() {

    }
}
