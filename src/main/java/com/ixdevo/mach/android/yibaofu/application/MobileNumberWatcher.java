/*
 * Formats the mobile number field on the mobile store screen and shows the clear controls while it
 * holds text. Unlike the receiving-number watcher, it regroups with '-' first and then sets
 * visibility. mobileStr is read before formatting, so visibility follows the text as it was typed.
 */
package com.ixdevo.mach.android.yibaofu.application;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.ixdevo.mach.android.util.PaymentUtils;

/**
 * 手机号输入框监听
 */
class MobileNumberWatcher implements TextWatcher {

	final InputMobileStoreInfoActivity activity;

	MobileNumberWatcher(InputMobileStoreInfoActivity activity){
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable editable) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String mobileStr = activity.mobileInput.getText().toString().trim();

		// formatInputText gets before and count from this edit and is skipped once
		// isGroupFormatted accepts the trimmed text.
		if(!PaymentUtils.isGroupFormatted(mobileStr, '-')) {
			PaymentUtils.formatInputText(activity.mobileInput, before, count, 1);
		}

		if(mobileStr.length() > 0) {
			activity.clearButton.setVisibility(View.VISIBLE);
			activity.clearImage.setVisibility(View.VISIBLE);
		} else {
			activity.clearButton.setVisibility(View.GONE);
			activity.clearImage.setVisibility(View.GONE);
		}
	}
}
