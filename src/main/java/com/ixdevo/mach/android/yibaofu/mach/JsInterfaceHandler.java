/*
 * For message code 1, calls the page's JavaScript function alertInfoConfirmOk in the activity's
 * web view, reached through the JavaScript interface.
 */
package com.ixdevo.mach.android.yibaofu.mach;

import android.os.Handler;
import android.os.Message;

class JsInterfaceHandler extends Handler {
	private final JavaScriptInterface jsInterface;
	
	JsInterfaceHandler( JavaScriptInterface jsi ){
		
		jsInterface = jsi;
	}
	
	@Override
	 public void handleMessage(Message msg) {

		switch(msg.what){
		case 1:
         {
       	  	// Skipped when the activity has no web view, so a missing view causes no null
       	  	// dereference.
       	  	if ( jsInterface.activity.webview != null ) {
       	  		jsInterface.activity.webview.loadUrl("javascript:alertInfoConfirmOk()");
	  		}
       	  	
         }
			break;             
		
		}
	}
}
