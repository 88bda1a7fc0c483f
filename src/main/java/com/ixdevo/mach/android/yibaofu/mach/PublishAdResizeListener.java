/*
 * Turns layout resize callbacks into a message for the activity's mHandler. what is always 1, and
 * arg1 tells whether the soft keyboard is taken as shown.
 */
package com.ixdevo.mach.android.yibaofu.mach;

import android.os.Message;

import com.ixdevo.mach.android.widget.resizeLayout.LayoutResizeListener;

class PublishAdResizeListener implements LayoutResizeListener
{
    final MachPublishAdWebViewActivity activity;

    PublishAdResizeListener( MachPublishAdWebViewActivity activity )
    {
        this.activity = activity;
    }

    @Override
    public void onLayoutResized(int left, int top, int right, int bottom) {
        int soft;
        // Example: with layoutHeight 1200, a callback with top 800 and bottom 1200 gives soft 2,
        // because 800 differs from 1200 and 800 < 1200. A top equal to layoutHeight gives 1.
        if (activity.layoutHeight != top && top < bottom)
        {
            soft = 2;//键盘弹出时
        }
        else
        {
            soft = 1;
        }
        Message msg = new Message();
        msg.what = 1;
        msg.arg1 = soft;
        activity.mHandler.sendMessage(msg);

    }
}
