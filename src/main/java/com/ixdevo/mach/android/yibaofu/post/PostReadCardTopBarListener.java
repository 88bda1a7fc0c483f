/*
 * Handles top-bar clicks for the card-reading screen: the left button first sets the activity's
 * cardReadFinished flag and then opens PostOrderDetailActivity, and the right button does nothing.
 */
package com.ixdevo.mach.android.yibaofu.post;

import com.ixdevo.mach.android.widget.topBar.TopBarListener;

class PostReadCardTopBarListener implements TopBarListener {
    final PostReadCardActivity activity;

    PostReadCardTopBarListener(PostReadCardActivity activity) {
        this.activity = activity;
    }

    public void onLeftClick() {
        activity.cardReadFinished = true;
        activity.startActivity(PostOrderDetailActivity.class);
    }

    public void onRightClick() {

    }
}
