/*
 * Background thread that downloads the share icon from the activity's wechatShareicoUrl, decodes
 * it into the activity's wechatIcoBitmap, and sends the activity's handler a MESSAGE_WECHAT_SHARE
 * message whose obj is the success or failed code.
 */
package com.ixdevo.mach.android.yibaofu.mach;

import android.os.Message;

import com.ixdevo.mach.android.util.HttpUtil;
import com.ixdevo.mach.android.util.PaymentUtils;

class WechatIcoLoadThread extends Thread{
	
    private final JavaScriptInterface jsInterface;
	
	WechatIcoLoadThread( JavaScriptInterface jsi ){
		
		jsInterface = jsi;
	}
	
	@Override
	  public void run()
		{
			try
			{
				byte[] rspData = HttpUtil.downloadBytes(jsInterface.activity.wechatShareicoUrl);
				Message message = new Message();
				message.what = jsInterface.activity.MESSAGE_WECHAT_SHARE;
				// A null download result and an undecodable image both produce the failed code.
				if(rspData == null)
		  		{
					message.obj = jsInterface.activity.MESSAGE_WECHAT_SHARE_GET_ICO_FAILED;
		  		}
		  		else
		  		{
		  		
		  			// The bitmap is stored from this background thread before the message is sent,
		  			// so a receiver of the success code can read it.
		  			jsInterface.activity.wechatIcoBitmap = PaymentUtils.decodeBitmap(rspData);
				
		  			if(jsInterface.activity.wechatIcoBitmap != null)
		  			{
		  				message.obj = jsInterface.activity.MESSAGE_WECHAT_SHARE_GET_ICO_SUCCESS;
		  			}
		  			else
		  			{
		  				message.obj = jsInterface.activity.MESSAGE_WECHAT_SHARE_GET_ICO_FAILED;
		  			}
		  		}
		  		
		  		// Without a handler the result is dropped silently.
		  		if(jsInterface.activity.handler != null)
		  			jsInterface.activity.handler.sendMessage(message);
			}
			catch (Exception e) {
				// Any exception in the download or decode, for example a network failure, also
				// sends the failed code when a handler exists.
				e.printStackTrace();
				Message message = new Message();
				message.what = jsInterface.activity.MESSAGE_WECHAT_SHARE;
				message.obj = jsInterface.activity.MESSAGE_WECHAT_SHARE_GET_ICO_FAILED;
				if(jsInterface.activity.handler != null)
		  			jsInterface.activity.handler.sendMessage(message);
			}
		}
}
