/*
 * Forwards top bar taps on the ad page to the activity: the left button runs doBack and the right
 * button runs doRightBtnClick.
 */
package com.ixdevo.mach.android.yibaofu.mach;

import com.ixdevo.mach.android.widget.topBar.TopBarListener;

class PublishAdTopBarListener implements TopBarListener
{
    final MachPublishAdWebViewActivity activity;

    PublishAdTopBarListener( MachPublishAdWebViewActivity activity )
    {
        this.activity = activity;
    }

    @Override
    public void onLeftClick() {
        activity.doBack();
    }

    @Override
    public void onRightClick() {
        activity.doRightBtnClick();
    }
}
