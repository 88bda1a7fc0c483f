/*
 * Routes message codes to the web view activity: code 1 opens the camera, code 2 opens the picture
 * chooser, and any other code does nothing.
 */
package com.ixdevo.mach.android.yibaofu.mach;

import android.os.Handler;
import android.os.Message;

class CameraHandler extends Handler {
	private final MachInfoWebViewActivity activity;
	
	CameraHandler(MachInfoWebViewActivity act){
		activity = act;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch(msg.what){		
			case 1 ://打开照相机
				{
					activity.openCamera();
					break;
				}
			case 2 ://打开图库
				{
					activity.chosePic();
					break;
				}
		}
	}

}
