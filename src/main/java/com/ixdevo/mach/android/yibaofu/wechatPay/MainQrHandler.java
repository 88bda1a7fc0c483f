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
		// 1 shares the screen below the title to a friend; 2 shares the whole window to Moments.
		if (what == 1) {
			Bitmap bmp = activity.captureWindowBelowTitle(activity._this);
			activity.shareImageToFriend(bmp);
		} else if (what == 2) {
			Bitmap bmp = WechatPayMainActivity.captureWindow(activity._this);
			activity.shareImageToTimeline(bmp);
		}
	}
}
