/*
 * Handles top-bar clicks for the order detail screen: the left button opens PostInputActivity as a
 * new screen rather than finishing, and the right button does nothing.
 */
package com.ixdevo.mach.android.yibaofu.post;

import com.ixdevo.mach.android.widget.topBar.TopBarListener;

class PostOrderDetailTopBarListener implements TopBarListener {
    final PostOrderDetailActivity activity;

    PostOrderDetailTopBarListener(PostOrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLeftClick() {
        this.activity.startActivity(PostInputActivity.class);
    }

    @Override
    public void onRightClick() {

    }
}
