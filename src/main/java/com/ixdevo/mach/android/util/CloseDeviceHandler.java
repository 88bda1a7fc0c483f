/*
 * Shuts the app down on a message whose what is 1. It optionally opens the callback URL in the
 * browser, then stops card reading, logging and location, and releases the map manager. It then
 * clears the busy flag, closes the device, and finishes this activity and each one in
 * MyActivity.activityList.
 */
package com.ixdevo.mach.android.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.ixdevo.android.lepos.Device;
import com.ixdevo.mach.android.yibaofu.MyActivity;
import com.ixdevo.mach.android.yibaofu.MyApplication;

class CloseDeviceHandler extends Handler {
	private final Activity activity;
	private final Device device;

	CloseDeviceHandler(Activity activity, Device device) {
		this.activity = activity;
		this.device = device;
	}

	@Override
	public void handleMessage(Message msg) {
		int currentStep = msg.what;
		try {
			// Any other what value is ignored, so senders must use 1 to trigger shutdown.
			if (currentStep == 1) {
				MyApplication app = (MyApplication) this.activity
						.getApplication();
				if (this.device.callType == 2) {
					Intent intent = new Intent();

					intent.setAction("android.intent.action.VIEW");

					intent.setData(Uri.parse(app.buildCallbackUrl()));

					intent.setClassName("com.android.browser",
							"com.android.browser.BrowserActivity");

					// A failure to start the browser is only printed, so shutdown still proceeds.
					try {
						this.activity.startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				CardReaderThread.requestReadCardDown();

				LogWriter.stopLogger();

				LocationHelper.stopLocation();
				// Nulling the field lets LocationHelper.startLocation build a new map manager on
				// the next start.
				if (app.mapManager != null) {
					app.mapManager.destroy();
					app.mapManager = null;
				}

				app.setBusy(false);

				this.device.closeDevice();

				this.activity.finish();

				 for (Activity act : MyActivity.activityList) {
				        try {
							act.finish();
						} catch (Exception e) {}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
