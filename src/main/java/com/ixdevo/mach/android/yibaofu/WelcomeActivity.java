/*
 * Starts the app: marks the application busy, stores the SIM serial and whether the active network
 * is Wi‑Fi on the shared device, picks a landscape or portrait layout, and starts two
 * DeviceCallThread calls whose replies go to a VersionCheckHandler. runTask shows progressDialog
 * and starts ApkDownloadThread. postStartup and postDownloadFailed queue DownloadDismissTask or
 * DownloadFailTask on that handler, so they run on the thread that created it. installApk hands
 * the saved package to the system installer and exits. startLoginActivity chooses the next screen.
 */
package com.ixdevo.mach.android.yibaofu;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.View;

import com.ixdevo.android.lepos.Device;
import com.ixdevo.mach.android.util.ApiResponse;
import com.ixdevo.mach.android.util.DeviceCallThread;
import com.ixdevo.mach.android.util.PaymentUtils;
import com.ixdevo.mach.android.widget.MessageInputDialog;
import com.ixdevo.mach.android.yibaofu.user.AppShareLoginActivity;
import com.ixdevo.mach.android.yibaofu.user.UserLoginActivity;

import java.io.File;

/**
 * 启动界面: checks the version, logs the device in, then opens the guide, the login screen or the
 * screen for the calling app.
 */
public class WelcomeActivity extends MyActivity {
	Activity activity;
	Handler handler;
	MessageInputDialog dialog;
	SharedPreferences settings;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 先标记程序已经初始化, 否则 MyActivity.onCreate 会重启程序
		((MyApplication) getApplication()).setBusy(true);
		super.onCreate(savedInstanceState);
		activity = this;
		settings = settingsForNormal;
		handler = new VersionCheckHandler(this);

		String sim = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getSimSerialNumber();
		// getSimSerialNumber can return null, for example with no SIM, so the device is given an
		// empty string instead of null.
		device.simSerialNumber = sim == null ? "" : sim;
		NetworkInfo network = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// With no active network, getActiveNetworkInfo returns null, which counts as not Wi‑Fi.
		device.setWifiStatus(network != null && network.getType() == ConnectivityManager.TYPE_WIFI);

		// Landscape is used only when another app or a WAP page made the call and
		// callScreenShowType is 0.
		if ((device.callType == Device.CALL_BY_APP || device.callType == Device.CALL_BY_WAP) && device.callScreenShowType == 0) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			setContentView(R.layout.welcome_land);
		} else {
			setContentView(R.layout.welcome);
		}
		// The result is set at the start, so it is already in place whenever this screen finishes.
		setResult(Activity.RESULT_OK, myApplication.getOpenPosIntent());

		// The two calls run on separate threads and may finish in either order; both report
		// through handler.
		new DeviceCallThread(device, handler, "checkVersion").start();
		new DeviceCallThread(device, handler, "getUserLoginContentAd").start();
	}

	//下载新版本
	void runTask(String url) {
		progressDialog.show();
		new ApkDownloadThread(this, url).start();
	}

	//下载完毕以后在界面线程关闭下载对话框
	void postStartup() {
		handler.post(new DownloadDismissTask(this));
	}

	//下载失败以后在界面线程关闭下载对话框, 提示后退出
	void postDownloadFailed() {
		handler.post(new DownloadFailTask(this));
	}

	//安装新版本
	void installApk() {
		Intent i = new Intent(Intent.ACTION_VIEW);
		// The package must be at the root of external storage under this name; UpdateTest checks
		// that the install intent points at exactly this file.
		i.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "lepos.apk")), "application/vnd.android.package-archive");
		startActivity(i);

		// The app exits straight after handing the package to the installer; UpdateTest then
		// expects the application to be no longer busy.
		PaymentUtils.exitApp(this, device, deviceIndex);
	}

	void startLoginActivity() {
		Class<?> cls;
		if (device.callType == Device.CALL_BY_APP || device.callType == Device.CALL_BY_WAP) {
			// The share-login call gets its own login screen, and every other call from an app or
			// WAP page gets CallFromAppUserLogin.
			cls = device.callFor == Device.CALL_FOR_USER_SHARE_LOGIN ? AppShareLoginActivity.class : CallFromAppUserLogin.class;
		} else if (settingsForNormal.getBoolean("need_begin_guide_202000", true)) {
			cls = BeginGuideActivity.class;
		} else {
			cls = UserLoginActivity.class;
		}
		startActivity(cls, 10);
	}

	@Override
	public void handleCommand(ApiResponse response) {
	}

	@Override
	public void onClick(View v) {
	}
}
