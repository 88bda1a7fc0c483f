/*
 * Limits the SMS content field to 70 trimmed characters and keeps the used and remaining counters
 * current. Text over the limit is cut to its first 70 characters and written back. That write
 * fires this watcher again, and the counters are updated on that pass.
 */
package com.ixdevo.mach.android.yibaofu.application;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 短信内容编辑框监听
 */
class SmsContentWatcher implements TextWatcher {

	final InputSmsStoreInfoActivity activity;

	SmsContentWatcher(InputSmsStoreInfoActivity activity){
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String smsContentStr = activity.smsTextInput.getText().toString().trim();
		int length = smsContentStr.length();

		// 短信内容最多 70 个字
		if(length > 70) {
			String tempStr = smsContentStr.substring(0, 70);
			activity.smsTextInput.setText(tempStr);
		} else {
			String words = "短信内容(" + length + "/70)：";
			activity.wordsCountView.setText(words);

			words = "(-" + (70 - length) + ")";
			activity.wordsRemainView.setText(words);
		}
	}
}
