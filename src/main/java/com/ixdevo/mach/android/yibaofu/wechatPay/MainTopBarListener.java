package com.ixdevo.mach.android.yibaofu.wechatPay;

import com.ixdevo.mach.android.widget.topBar.TopBarListener;

class MainTopBarListener implements TopBarListener {
	final WechatPayMainActivity activity;

	MainTopBarListener(WechatPayMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLeftClick() {
		activity._this.finish();
	}

	@Override
	public void onRightClick() {
		// The right button offers to share the code to WeChat.
		activity.shareDialog.show();
	}
}
