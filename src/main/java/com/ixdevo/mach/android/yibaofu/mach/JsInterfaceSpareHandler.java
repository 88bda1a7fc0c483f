/*
 * Keeps a reference to the ad page's JavaScript interface but adds no handling, so messages sent
 * here are dropped by the base Handler.
 */
package com.ixdevo.mach.android.yibaofu.mach;

import android.os.Handler;

class JsInterfaceSpareHandler extends Handler {

    final MachPublishAdWebViewActivity.JavaScriptInterface jsInterface;

    JsInterfaceSpareHandler( MachPublishAdWebViewActivity.JavaScriptInterface jsInterface )
    {
        this.jsInterface = jsInterface;
    }
}
