/*
 * Handles top-bar clicks for the pay order input screen; neither the left nor the right button
 * triggers any action.
 */
package com.ixdevo.mach.android.yibaofu.post;

import com.ixdevo.mach.android.widget.topBar.TopBarListener;

class PostInputTopBarListener implements TopBarListener {
    final PostInputActivity activity;

    PostInputTopBarListener(PostInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLeftClick() {

    }

    @Override
    public void onRightClick() {
        // nothing
    }
}
