/*
 * Routes photo requests to the activity on the Handler's thread: code 1 opens the camera, code 2
 * the gallery picker, and other codes are ignored.
 */
package com.ixdevo.mach.android.yibaofu.mach;

import android.os.Handler;
import android.os.Message;

class PublishAdPhotoHandler extends Handler
{
    final MachPublishAdWebViewActivity activity;

    PublishAdPhotoHandler( MachPublishAdWebViewActivity activity )
    {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            activity.openCamera();
        } else if (msg.what == 2) {
            activity.chosePic();
        }
    }
}
