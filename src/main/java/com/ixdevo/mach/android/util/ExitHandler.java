/*
 * Performs the same shutdown as CloseDeviceHandler but on any message, ignoring msg.what. It opens
 * the optional browser callback, stops card reading, logging and location, frees the map manager,
 * clears busy, closes the device and finishes all tracked activities.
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

class ExitHandler extends Handler {
	private final Activity activity;
	private final Device device;

	ExitHandler(Activity activity, Device device) {
		this.activity = activity;
		this.device = device;
	}

	@Override
	public void handleMessage(Message msg) {
		// The outer catch only prints, so a failure at any step skips every later step, including
		// closing the device.
		try {
			MyApplication app = (MyApplication) this.activity.getApplication();
			if (this.device.callType == 2) {
				Intent intent = new Intent();

				intent.setAction("android.intent.action.VIEW");

				intent.setData(Uri.parse(app.buildCallbackUrl()));

				intent.setClassName("com.android.browser",
						"com.android.browser.BrowserActivity");

				try {
					this.activity.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			CardReaderThread.requestReadCardDown();

			LogWriter.stopLogger();

			LocationHelper.stopLocation();
			if (app.mapManager != null) {
				app.mapManager.destroy();
				app.mapManager = null;
			}

			app.setBusy(false);

			this.device.closeDevice();

			this.activity.finish();

			 // Each finish is caught on its own, so one failing activity does not stop the rest.
			 for (Activity act : MyActivity.activityList) {
			        try {
						act.finish();
					} catch (Exception e) {}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
