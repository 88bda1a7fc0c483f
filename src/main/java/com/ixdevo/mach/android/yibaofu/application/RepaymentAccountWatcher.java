/*
 * Watches receiveMobileEdit of InputCreditCardRepaymentInfoActivity, reading that field rather
 * than the passed text. It shows the clear button and image only while the trimmed text is not
 * empty. It passes the field to PaymentUtils for formatting whenever the text fails the '-' group
 * check.
 */
package com.ixdevo.mach.android.yibaofu.application;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.ixdevo.mach.android.util.PaymentUtils;

class RepaymentAccountWatcher implements TextWatcher {

	final InputCreditCardRepaymentInfoActivity activity;
	
	RepaymentAccountWatcher(InputCreditCardRepaymentInfoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String mobileInputText = activity.receiveMobileEdit.getText().toString().trim();
		if(mobileInputText.length()<=0) {
			activity.clearReceiveMobileButton.setVisibility(View.GONE);
			activity.clearReceiveMobileImage.setVisibility(View.GONE);
		} else {
			activity.clearReceiveMobileButton.setVisibility(View.VISIBLE);
			activity.clearReceiveMobileImage.setVisibility(View.VISIBLE);
		}
		//格式化
		if(!PaymentUtils.isGroupFormatted(mobileInputText, '-')) {
			// This is skipped when isGroupFormatted accepts the trimmed text. Otherwise the
			// change's before and count values go to the formatter with mode 1.
			PaymentUtils.formatInputText(activity.receiveMobileEdit, before, count, 1);
		}
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		
	}
	
}
