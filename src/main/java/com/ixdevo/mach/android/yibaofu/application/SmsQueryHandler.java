/*
 * Fills the SMS content field from a template picked in a dialog. A what of 2 closes the dialog
 * and writes the template at index msg.obj into smsTextInput, which also fires the content
 * watcher. Any other code only closes it.
 */
package com.ixdevo.mach.android.yibaofu.application;

import android.os.Handler;
import android.os.Message;

/**
 * 短信模版选择消息
 */
class SmsQueryHandler extends Handler {

	final InputSmsStoreInfoActivity activity;

	SmsQueryHandler(InputSmsStoreInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if(msg.what == 2) {
			if(activity.dialog != null) {
				activity.dialog.dismiss();
				activity.dialog = null;
			}

			// 获取模版序号
			int templateIndex = (Integer) msg.obj;
			String templateContent = activity.templateContents.get(templateIndex);
			activity.smsTextInput.setText(templateContent);
		} else {
			if(activity.dialog != null) {
				activity.dialog.dismiss();
				activity.dialog = null;
			}
		}
	}
}
