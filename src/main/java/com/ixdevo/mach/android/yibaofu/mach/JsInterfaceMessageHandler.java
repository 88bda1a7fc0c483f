/*
 * Runs on the thread of the Looper it was created on; for message code 1 it calls the page
 * function alertInfoConfirmOk in the activity's WebView, and other codes are ignored.
 */
package com.ixdevo.mach.android.yibaofu.mach;

import android.os.Handler;
import android.os.Message;

class JsInterfaceMessageHandler extends Handler {

    final MachPublishAdWebViewActivity.JavaScriptInterface jsInterface;

    JsInterfaceMessageHandler( MachPublishAdWebViewActivity.JavaScriptInterface jsInterface )
    {
        this.jsInterface = jsInterface;
    }

    @Override
    public void handleMessage(final Message msg) {
        if (msg.what == 1) {
            // Skips the call when the activity has no WebView.
            if (jsInterface.activity.webview != null) {
                jsInterface.activity.webview.loadUrl("javascript:alertInfoConfirmOk()");
            }
        }
    }
}
