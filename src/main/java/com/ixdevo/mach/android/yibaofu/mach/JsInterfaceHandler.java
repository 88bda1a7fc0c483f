package com.ixdevo.mach.android.yibaofu.mach;

import android.os.Handler;
import android.os.Message;

class JsInterfaceHandler extends Handler {
	private final MachInfoWebViewActivity.JavaScriptInterface jsInterface;
	
	JsInterfaceHandler( MachInfoWebViewActivity.JavaScriptInterface jsi ){
		
		jsInterface = jsi;
	}
	
	@Override
	 public void handleMessage(Message msg) {

		switch(msg.what){
		case 1:
         {
       	  	if ( jsInterface.owner.webview != null ) {
       	  		jsInterface.owner.webview.loadUrl("javascript:alertInfoConfirmOk()");
	  		}
       	  	
         }
			break;             
		
		}
	}
}
