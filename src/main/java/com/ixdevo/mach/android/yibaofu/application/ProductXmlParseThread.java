/*
 * Runs parseProductXml on whichever activity field is set, off the main thread. It then posts an
 * ApiResponse with code 0 and tag "paseProductXml" to the handler.
 */
package com.ixdevo.mach.android.yibaofu.application;

import android.os.Handler;
import android.os.Message;

import com.ixdevo.mach.android.util.ApiResponse;

public class ProductXmlParseThread extends Thread{

	private Handler handler;
	private InputFangTeGameStoreInfoActivity fangTeActivity;
	private InputQBStoreInfoActivity qbActivity;
	
	public ProductXmlParseThread(Handler handler, InputFangTeGameStoreInfoActivity activity){
		this.handler = handler;
		this.fangTeActivity = activity;
	}
	
	@Override
	public void run() {
		// Parsing exceptions are discarded, so the message below is sent whether or not parsing
		// succeeded, and it looks the same in both cases.
		try{
			if (null != fangTeActivity)
				fangTeActivity.parseProductXml();
			if (null != qbActivity)
				qbActivity.parseProductXml();
		}
		catch(Exception e){
		}
		
		Message message = new Message();
		ApiResponse apiResponse = new ApiResponse(0);
		apiResponse.setTag("paseProductXml");
		message.obj = apiResponse;
		handler.sendMessage(message);
	}

}
