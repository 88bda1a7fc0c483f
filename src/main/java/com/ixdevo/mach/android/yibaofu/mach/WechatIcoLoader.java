/*
 * Downloads the share icon on its own thread and reports to the activity's handler. It reads
 * wechatShareicoUrl, decodes the bytes into wechatIcoBitmap, and sends MESSAGE_WECHAT_SHARE with
 * obj set to the success or failure code. Null bytes, a failed decode and any exception all
 * produce the failure code. No message is sent when the handler is null.
 */
package com.ixdevo.mach.android.yibaofu.mach;

import android.os.Message;

import com.ixdevo.mach.android.util.PaymentUtils;

class WechatIcoLoader extends Thread {

    final MachPublishAdWebViewActivity.JavaScriptInterface jsInterface;

    WechatIcoLoader( MachPublishAdWebViewActivity.JavaScriptInterface jsInterface )
    {
        this.jsInterface = jsInterface;
    }

    @Override
    public void run() {
        try {
            byte[] resultBytes = com.ixdevo.mach.android.util.HttpUtil.downloadBytes(jsInterface.activity.wechatShareicoUrl);
            Message message = new Message();
            message.what = jsInterface.activity.MESSAGE_WECHAT_SHARE;
            if (resultBytes != null) {
                // The bitmap is stored on the activity before the message goes out, so a receiver
                // of the success code can read it.
                jsInterface.activity.wechatIcoBitmap = PaymentUtils.decodeBitmap(resultBytes);
                if (jsInterface.activity.wechatIcoBitmap != null) {
                    message.obj = jsInterface.activity.MESSAGE_WECHAT_SHARE_GET_ICO_SUCCESS;
                } else {
                    message.obj = jsInterface.activity.MESSAGE_WECHAT_SHARE_GET_ICO_FAILED;
                }
            }
            else {
                message.obj = jsInterface.activity.MESSAGE_WECHAT_SHARE_GET_ICO_FAILED;
            }

            if(jsInterface.activity.handler != null)
            {
                jsInterface.activity.handler.sendMessage(message);
            }
        } catch( Exception e ) {

            e.printStackTrace();

            // The exception path builds its own failure message because the one made in the try
            // block is out of scope here.
            Message message = new Message();
            message.what = jsInterface.activity.MESSAGE_WECHAT_SHARE;
            message.obj = jsInterface.activity.MESSAGE_WECHAT_SHARE_GET_ICO_FAILED;

            if(jsInterface.activity.handler != null)
            {
                jsInterface.activity.handler.sendMessage(message);
            }
        }
    }
}
