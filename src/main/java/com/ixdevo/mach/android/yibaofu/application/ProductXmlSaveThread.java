/*
 * Saves the product cache on a worker thread for whichever store activity the thread was built
 * with. It then posts an ApiResponse tagged "saveProductXml" with code 0 to the handler. Each
 * constructor sets just one of the two activity fields, so only one save runs.
 */
package com.ixdevo.mach.android.yibaofu.application;

import android.os.Handler;
import android.os.Message;

import com.ixdevo.mach.android.util.ApiResponse;

public class ProductXmlSaveThread extends Thread{

	private Handler handler;
	private InputFangTeGameStoreInfoActivity fangTeActivity;
	private InputQBStoreInfoActivity qbActivity;
	
	public ProductXmlSaveThread(Handler handler, InputFangTeGameStoreInfoActivity activity){
		this.handler = handler;
		this.fangTeActivity = activity;
	}
	
	public ProductXmlSaveThread(Handler handler, InputQBStoreInfoActivity activity){
		this.handler = handler;
		this.qbActivity = activity;
	}
	@Override
	public void run() {
		// Save errors are swallowed, and the message below is sent either way.
		try{
			if (null != fangTeActivity)
				fangTeActivity.saveProductCache();
			if(null != qbActivity)
				qbActivity.saveProductCache();
		}
		catch(Exception e){
		}
		
		ApiResponse apiResponse = new ApiResponse(0);
		apiResponse.setTag("saveProductXml");
		Message message = new Message();
		message.obj = apiResponse;
		handler.sendMessage(message);
	}

}
