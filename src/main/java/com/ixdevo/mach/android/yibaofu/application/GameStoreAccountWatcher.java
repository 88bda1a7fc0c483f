/*
 * Watches receiveMobileInput of InputFangTeGameStoreInfoActivity; it reads that field rather than
 * the passed text. On each change it shows the clear button and icon only while the trimmed text
 * is not empty, hiding both with GONE otherwise, and reformats the field through PaymentUtils
 * unless the text already passes the '-' group check.
 */
package com.ixdevo.mach.android.yibaofu.application;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.ixdevo.mach.android.util.PaymentUtils;

class GameStoreAccountWatcher implements TextWatcher {

	final InputFangTeGameStoreInfoActivity activity;
	
	GameStoreAccountWatcher(InputFangTeGameStoreInfoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String mobileInputText = activity.receiveMobileInput.getText().toString().trim();
		if(mobileInputText.length()<=0) {
			activity.clearMobileButton.setVisibility(View.GONE);
			activity.clearMobileIcon.setVisibility(View.GONE);
		} else {
			activity.clearMobileButton.setVisibility(View.VISIBLE);
			activity.clearMobileIcon.setVisibility(View.VISIBLE);
		}
		//格式化
		if(!PaymentUtils.isGroupFormatted(mobileInputText, '-')) {
			// This runs only when isGroupFormatted rejects the trimmed text. The change's before
			// and count values and mode 1 are passed to the formatter unchanged.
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
