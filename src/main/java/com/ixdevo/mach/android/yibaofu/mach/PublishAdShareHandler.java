/*
 * Calls shareToWXSceneSession for message code 1 and shareToWXTimeline for code 2 on the Handler's
 * thread; other codes do nothing.
 */
package com.ixdevo.mach.android.yibaofu.mach;

import android.os.Handler;
import android.os.Message;

class PublishAdShareHandler extends Handler
{
    final MachPublishAdWebViewActivity activity;

    PublishAdShareHandler( MachPublishAdWebViewActivity activity )
    {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            activity.shareToWXSceneSession();
        } else if (msg.what == 2) {
            activity.shareToWXTimeline();
        }
    }
}
