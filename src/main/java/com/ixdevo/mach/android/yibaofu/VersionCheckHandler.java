/*
 * Dispatches ApiResponse results by tag. For checkVersion it closes with an error dialog, starts
 * the login call, or shows an update prompt whose buttons and Back key go to the update handlers
 * and key listeners. For login it opens the login screen or closes with a message. For
 * getUserLoginContentAd with code 0 it caches a newer login ad's flag, jump URL and image in
 * settings and a folder on external storage.
 */
package com.ixdevo.mach.android.yibaofu;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.ixdevo.mach.android.util.ApiResponse;
import com.ixdevo.mach.android.util.DeviceCallThread;
import com.ixdevo.mach.android.util.HttpUtil;
import com.ixdevo.mach.android.util.PaymentUtils;
import com.ixdevo.mach.android.widget.MessageInputDialog;

import java.io.File;

class VersionCheckHandler extends Handler {

	final WelcomeActivity activity;

	VersionCheckHandler(WelcomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// msg.obj must be an ApiResponse; any other type throws ClassCastException, and null
		// throws on getCode.
		ApiResponse response = (ApiResponse) msg.obj;
		int code = response.getCode();
		if (response.equalsTag("checkVersion")) {
			if (code == -999) {
				PaymentUtils.showMessageDialogAndClose(activity, activity.getResources()
						.getString(R.string.net_connect_fail), activity.activity,
						activity.device, activity.deviceIndex);
			} else if (code == -998) {
				PaymentUtils.showMessageDialogAndClose(activity, activity.getResources()
						.getString(R.string.system_fail), activity.activity, activity.device,
						activity.deviceIndex);
			} else if (code == 0) {
				(new DeviceCallThread(activity.device, activity.handler, "login", activity.getApplication()))
						.start();
			} else {
				// Any code other than -999, -998 and 0 reaches here: -2 offers an optional update,
				// and every other value a mandatory one; for example, code 5 builds
				// MustUpdateHandler with the must_update texts.
				if (code == -2) {
					DownloadPromptHandler promptHandler = new DownloadPromptHandler(this);
					activity.dialog = new MessageInputDialog(activity,
							R.layout.choose_dialog_with_title, promptHandler, activity
									.getResources().getString(
											R.string.update_title),
							null, response.getString("updateTip"), activity
									.getResources().getString(
											R.string.should_update_ok_text), activity
									.getResources().getString(
											R.string.should_update_cancel_text));
				} else {
					MustUpdateHandler updateHandler = new MustUpdateHandler(this);
					activity.dialog = new MessageInputDialog(activity,
							R.layout.choose_dialog_with_title, updateHandler, activity
									.getResources().getString(
											R.string.update_title),
							null, response.getString("updateTip"), activity
									.getResources().getString(
											R.string.must_update_ok_text), activity
									.getResources().getString(
											R.string.must_update_cancle_text));
				}
				// The key listener follows the same choice as the button handler, so Back acts
				// like the cancel button: login for -2, exit otherwise.
				if (code == -2) {
					activity.dialog
							.setOnKeyListener(new SoftUpdateKeyListener(this));
				} else {
					activity.dialog.setOnKeyListener(new MustUpdateKeyListener(
							this));
				}
				activity.dialog.setLeftAligned(true);
				activity.dialog.show();
			}
		} else if (response.equalsTag("login")) {
			if (code == 0) {
				activity.startLoginActivity();
			} else {
				// Codes other than -999, -998 and -1000 append the raw number to the login_error
				// text; for example, code 7 gives that text followed by 7.
				String message = "";
				if (code == -999) {
					message = activity.getResources().getString(R.string.net_connect_fail);
				} else if (code == -998) {
					message = activity.getResources().getString(R.string.system_fail);
				} else if (code == -1000) {
					message = activity.getResources().getString(R.string.crack_error);
				} else {
					message = activity.getResources().getString(R.string.login_error)
							+ code;
				}
				PaymentUtils.showMessageDialogAndClose(activity, message, activity.activity,
						activity.device, activity.deviceIndex);
			}
		} else if (response.equalsTag("getUserLoginContentAd")
				&& code == 0) {
			// Ad files go in a .lepos folder on external storage; mkdirs also creates any missing
			// parents.
			String adDir = Environment.getExternalStorageDirectory()
					+ "/.lepos/";
			File file = new File(adDir);
			if (!file.exists()) {
				file.mkdirs();
			}
			// The -1 default makes any parsed version of 0 or more count as newer on first run;
			// for example, version 0 > -1 saves the ad.
			int storedVersion = activity.settings.getInt(
					"userLoginAdVersion", -1);
			int version = 0;
			// A missing or non-numeric version leaves version at 0.
			try {
				version = Integer.parseInt(response
						.getString("version"));
			} catch (Exception exception) { }
			// Only a strictly greater version refreshes the ad; an equal version keeps the stored
			// one.
			if (version > storedVersion) {
				// Each value is committed separately, and the version is written last, so it only
				// advances once the flag, URL and download call have run without throwing.
				activity.settings
						.edit()
						.putString(
								"userLoginAdShowFlag",
								response
										.getString("show_flag"))
						.commit();
				activity.settings
						.edit()
						.putString(
								"userLoginAdJmpUrl",
								response
										.getString("jmp_url"))
						.commit();
				HttpUtil.downloadFile(adDir, "userLoginAd.png", response
						.getString("android_img_url"));
				activity.settings
						.edit()
						.putInt("userLoginAdVersion", version)
						.commit();
			}

		}
	}

}
