/*
 * Watches the mobile field. It toggles the clear button and icon on the trimmed text, as the other
 * store info watchers do, and passes text not already grouped with '-' separators to PaymentUtils
 * for formatting.
 */
package com.ixdevo.mach.android.yibaofu.application;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.ixdevo.mach.android.util.PaymentUtils;

class StoreInfoTextWatcher4 implements TextWatcher{
	final InputTenpayStoreInfoActivity activity;
	
	StoreInfoTextWatcher4(InputTenpayStoreInfoActivity activity){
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
		// Trimming makes whitespace-only input count as empty, and the grouping check below also
		// works on the trimmed value.
		String value = activity.mobileInput.getText().toString().trim();
		if (value.length() <= 0){
			activity.clearMobileButton.setVisibility(View.GONE);
			activity.clearMobileImage.setVisibility(View.GONE);
		}
		else{
			activity.clearMobileButton.setVisibility(View.VISIBLE);
			activity.clearMobileImage.setVisibility(View.VISIBLE);
		}
		
		// Text already grouped with '-' is left alone; other text goes to formatInputText together
		// with this change's before and count values and the constant 1.
		if (!PaymentUtils.isGroupFormatted(value, '-')){
			PaymentUtils.formatInputText(activity.mobileInput, before, count, 1);
		}
	}
}
