package com.ixdevo.mach.android.yibaofu.wechatPay;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

class MainQrHandler extends Handler {
	final WechatPayMainActivity activity;

	MainQrHandler(WechatPayMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		int what = msg.what;
		// 1 shows the order QR code; 2 shows the default one.
		if (what == 1) {
			Bitmap bmp = activity.generateQRCode(activity._this);
			activity.showQrCode(bmp);
		} else if (what == 2) {
			Bitmap bmp = WechatPayMainActivity.generateDefaultQrCode(activity._this);
			activity.showDefaultQrCode(bmp);
		}
	}
}
