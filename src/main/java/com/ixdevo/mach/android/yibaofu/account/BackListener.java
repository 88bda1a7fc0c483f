/*
 * Top bar listener for the password screen: the left button finishes the activity and the right
 * button does nothing.
 */
package com.ixdevo.mach.android.yibaofu.account;

import com.ixdevo.mach.android.widget.topBar.TopBarListener;

class BackListener implements TopBarListener {
    final AccountModifyPassActivity activity;

    BackListener(AccountModifyPassActivity activity) {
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
