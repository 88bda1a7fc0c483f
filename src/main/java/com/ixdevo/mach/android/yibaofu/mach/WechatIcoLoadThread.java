package com.ixdevo.mach.android.yibaofu.mach;

import android.os.Message;

import com.ixdevo.mach.android.util.HttpUtil;
import com.ixdevo.mach.android.util.PaymentUtils;

class WechatIcoLoadThread extends Thread{
	
    private final MachInfoWebViewActivity.JavaScriptInterface jsInterface;
	
	WechatIcoLoadThread( MachInfoWebViewActivity.JavaScriptInterface jsi ){
		
		jsInterface = jsi;
	}
	
	@Override
	  public void run()
		{
			try
			{
				byte[] rspData = HttpUtil.downloadBytes(jsInterface.owner.wechatShareicoUrl);
				Message message = new Message();
				message.what = jsInterface.owner.MESSAGE_WECHAT_SHARE;
				if(rspData == null)
		  		{
					message.obj = jsInterface.owner.MESSAGE_WECHAT_SHARE_GET_ICO_FAILED;
		  		}
		  		else
		  		{
		  		
		  			jsInterface.owner.wechatIcoBitmap = PaymentUtils.decodeBitmap(rspData);
				
		  			if(jsInterface.owner.wechatIcoBitmap != null)
		  			{
		  				message.obj = jsInterface.owner.MESSAGE_WECHAT_SHARE_GET_ICO_SUCCESS;
		  			}
		  			else
		  			{
		  				message.obj = jsInterface.owner.MESSAGE_WECHAT_SHARE_GET_ICO_FAILED;
		  			}
		  		}
		  		
		  		if(jsInterface.owner.handler != null)
		  			jsInterface.owner.handler.sendMessage(message);
			}
			catch (Exception e) {
				e.printStackTrace();
				Message message = new Message();
				message.what = jsInterface.owner.MESSAGE_WECHAT_SHARE;
				message.obj = jsInterface.owner.MESSAGE_WECHAT_SHARE_GET_ICO_FAILED;
				if(jsInterface.owner.handler != null)
		  			jsInterface.owner.handler.sendMessage(message);
			}
		}
}
