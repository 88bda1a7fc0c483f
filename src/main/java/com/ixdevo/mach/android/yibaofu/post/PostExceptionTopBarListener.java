/*
 * Handles top-bar clicks for the exception screen: the left button opens PostOrderDetailActivity
 * rather than finishing the activity, and the right button does nothing.
 */
package com.ixdevo.mach.android.yibaofu.post;

import com.ixdevo.mach.android.widget.topBar.TopBarListener;

class PostExceptionTopBarListener implements TopBarListener {
    final PostExceptionActivity activity;

    PostExceptionTopBarListener(PostExceptionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLeftClick() {
        activity.startActivity(PostOrderDetailActivity.class);
    }

    @Override
    public void onRightClick() {
        // nothing
    }
}
