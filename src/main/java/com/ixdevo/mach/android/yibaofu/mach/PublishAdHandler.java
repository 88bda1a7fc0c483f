/*
 * Shows or hides the bottom bar of the ad publishing web view screen: for message code 1, an arg1
 * of 1 makes it visible and any other arg1 sets it GONE.
 */
package com.ixdevo.mach.android.yibaofu.mach;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.ixdevo.mach.android.yibaofu.R;

class PublishAdHandler extends Handler {
	private final MachPublishAdWebViewActivity activity;
	
	PublishAdHandler(MachPublishAdWebViewActivity act){
		activity = act;
	}

	@Override
	public void handleMessage(Message msg) {
		switch(msg.what){
			case 1:
			{
				if(msg.arg1 == 1)
				{
					activity.findViewById(R.id.layoutBottomBar).setVisibility(View.VISIBLE);
				}
				else
				{
					activity.findViewById(R.id.layoutBottomBar).setVisibility(View.GONE);
				}
				break;
			}
		}
		
		// Every message, handled or not, is then passed to the base Handler.
		super.handleMessage(msg);
	}

}
