/*
 * Applies UI changes for the ad web page on the thread that owns this Handler, so code on other
 * threads can post a message instead of touching views directly. message.what is compared against
 * constants on MachPublishAdWebViewActivity to pick an action. message.obj carries its argument:
 * an Integer icon type, a String title, an Integer photo source, a Boolean visibility or an
 * Integer download result. A code that matches none of the branches does nothing.
 */
package com.ixdevo.mach.android.yibaofu.mach;

import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.WindowManager;

import com.ixdevo.mach.android.util.PaymentUtils;
import com.ixdevo.mach.android.yibaofu.R;

class PublishAdMessageHandler extends Handler {
    final MachPublishAdWebViewActivity activity;

    PublishAdMessageHandler( MachPublishAdWebViewActivity activity ) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        if(message.what == activity.MESSAGE_CHANGE_ICO)
        {
            // obj must be an Integer or null. Both a null value and a type matching none of the
            // four icon constants leave the right image unchanged.
            Integer icoType = (Integer) message.obj;
            if(icoType!=null) {
                if (icoType == activity.ICO_TYPE_GREY) {
                    activity.topBar.setRightImage(R.drawable.microfinance_grey_ico);
                }else if (icoType == activity.ICO_TYPE_GOLD) {
                    activity.topBar.setRightImage(R.drawable.microfinance_gold_ico);
                }else if (icoType == activity.ICO_TYPE_SILVER) {
                    activity.topBar.setRightImage(R.drawable.microfinance_silver_ico);
                }else if (icoType == activity.ICO_TYPE_COPPER) {
                    activity.topBar.setRightImage(R.drawable.microfinance_copper_ico);
                }
            }
        }else if(message.what == activity.MESSAGE_CHANGE_TITLE)
        {
            // A null title leaves the current title in place.
            String title = (String) message.obj;
            if(title!=null) {
                activity.topBar.setTitle(title);
            }
        }else if(message.what == activity.UPLOAD_AND_MODIFY_PHOTO)
        {
            // Here 1 means gallery and 2 means camera, the reverse of the codes
            // PublishAdPhotoHandler uses.
            Integer typeId = (Integer) message.obj;
            if (typeId != null) {
                if (typeId == 1)//Gallery
                {
                    activity.chosePic();
                }
                else if(typeId == 2 )//Camera
                {
                    activity.openCamera();
                }
                else if(typeId == 3)//Dialog
                {
                    // The dialog may not exist yet; in that case the request is dropped.
                    if( activity.moreButtonChooseDialog != null ) {
                        activity.moreButtonChooseDialog.show();
                        // 获取Dialog布局参数(即：下面三行代码让Dialog宽度铺满屏幕)
                        Display display = activity.getWindowManager().getDefaultDisplay();
                        WindowManager.LayoutParams p = activity.moreButtonChooseDialog.getWindow().getAttributes();

                        // p is the window's own attribute object, so only the width changes;
                        // height and other attributes stay as they were.
                        p.width = display.getWidth();
                        activity.moreButtonChooseDialog.getWindow().setAttributes(p);
                    }
                }
            }
        }else if(message.what == activity.MESSAGE_LEFT_BUTTON_VISIBLE)
        {
            // obj is expected to be a Boolean; the top bar check skips the change when the bar has
            // not been set.
            Boolean leftButtonVisible = (Boolean) message.obj;
            if (activity.topBar != null) {
                activity.topBar.setLeftVisible(leftButtonVisible);
            }
        }else if(message.what == activity.MESSAGE_RIGHT_BUTTON_VISIBLE)
        {
            Boolean rightButtonVisible = (Boolean) message.obj;
            if (activity.topBar != null) {
                activity.topBar.setRightVisible(rightButtonVisible);
            }
        }else if(message.what == activity.MESSAGE_WECHAT_SHARE)
        {
            // Only the success code opens the share chooser. Any other non-null result shows a
            // download-failed message. The isShowing check keeps a repeated success from reopening
            // a dialog already on screen.
            Integer result = (Integer) message.obj;
            if (result != null) {
                if (result == activity.MESSAGE_WECHAT_SHARE_GET_ICO_SUCCESS) {
                    if (activity.wechatShareChooseDialog != null && !activity.wechatShareChooseDialog.isShowing()) {
                        activity.wechatShareChooseDialog.show();
                    }
                } else {
                    PaymentUtils.showMessageDialog(activity.context, "下载图片失败，请稍后再试!");
                }
            }
        }
    }
}
