/*
 * Shows or hides the clear controls for the receiving mobile number field on the QB store screen,
 * and groups its digits with '-'. On every change the button and icon are made visible only while
 * the trimmed text is non-empty. The text is then reformatted unless PaymentUtils already reports
 * it grouped with '-'.
 */
package com.ixdevo.mach.android.yibaofu.application;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.ixdevo.mach.android.util.PaymentUtils;

/**
 * 接收手机号输入框的监听器
 */
class AmountTextWatcher implements TextWatcher {

	final InputQBStoreInfoActivity activity;

	AmountTextWatcher(InputQBStoreInfoActivity activity){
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
	public void onTextChanged(CharSequence s, int start, int before,
			int count) {
		String mobileStr = activity.receiveMobileEdit.getText().toString().trim();

		if(mobileStr.length() > 0) {
			activity.clearReceiveMobileButton.setVisibility(View.VISIBLE);
			activity.clearReceiveMobileImage.setVisibility(View.VISIBLE);
		} else {
			activity.clearReceiveMobileButton.setVisibility(View.GONE);
			activity.clearReceiveMobileImage.setVisibility(View.GONE);
		}

		// The grouping check runs on the trimmed text; before and count from this edit are handed
		// to formatInputText with the last argument fixed at 1.
		if(!PaymentUtils.isGroupFormatted(mobileStr, '-')) {
			PaymentUtils.formatInputText(activity.receiveMobileEdit, before, count, 1);
		}
	}
}
