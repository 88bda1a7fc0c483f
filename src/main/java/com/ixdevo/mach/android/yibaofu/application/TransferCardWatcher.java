/*
 * Watches receiveMobileInput of InputCardTransferInfoActivity, reading that field rather than the
 * passed text. It shows the clear button and icon only while the trimmed text is not empty, and
 * otherwise hides them with GONE. When the text fails the '-' group check, it hands the field to
 * PaymentUtils for formatting.
 */
package com.ixdevo.mach.android.yibaofu.application;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.ixdevo.mach.android.util.PaymentUtils;

class TransferCardWatcher implements TextWatcher {
	
	final InputCardTransferInfoActivity activity;
	
	TransferCardWatcher(InputCardTransferInfoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String receiveMobileInputText = activity.receiveMobileInput.getText().toString().trim();
		if(receiveMobileInputText.length()<=0) {
			activity.clearReceiveMobileButton.setVisibility(View.GONE);
			activity.clearReceiveMobileIcon.setVisibility(View.GONE);
		} else {
			activity.clearReceiveMobileButton.setVisibility(View.VISIBLE);
			activity.clearReceiveMobileIcon.setVisibility(View.VISIBLE);
		}
		//格式化
		if(!PaymentUtils.isGroupFormatted(receiveMobileInputText, '-')) {
			// This is skipped whenever isGroupFormatted accepts the trimmed text. Otherwise the
			// change's before and count values and mode 1 go to the formatter.
			PaymentUtils.formatInputText(activity.receiveMobileInput, before, count, 1);
		}
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		
	}
	
}
