package com.ixdevo.mach.android.yibaofu.application;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.ixdevo.mach.android.util.PaymentUtils;

/**
 * Watches transMessageMobileInput of InputCardTransferInfoActivity, reading that field rather than
 * the passed text. It shows clearTransMessageMobileButton and its icon only while the trimmed text
 * is not empty. When the text fails the '-' group check, it passes the field to PaymentUtils for
 * formatting.
 */
class TransferPhoneWatcher implements TextWatcher {

	final InputCardTransferInfoActivity activity;
	
	TransferPhoneWatcher(InputCardTransferInfoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String mobileInputText = activity.transMessageMobileInput.getText().toString().trim();
		if(mobileInputText.length()<=0) {
			activity.clearTransMessageMobileButton.setVisibility(View.GONE);
			activity.clearTransMessageMobileIcon.setVisibility(View.GONE);
		} else {
			activity.clearTransMessageMobileButton.setVisibility(View.VISIBLE);
			activity.clearTransMessageMobileIcon.setVisibility(View.VISIBLE);
		}
		//格式化
		if(!PaymentUtils.isGroupFormatted(mobileInputText, '-')) {
			// This runs only when isGroupFormatted rejects the trimmed text. The change's before
			// and count values go to the formatter unchanged, with mode 1.
			PaymentUtils.formatInputText(activity.transMessageMobileInput, before, count, 1);
		}
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		
	}
	
}
