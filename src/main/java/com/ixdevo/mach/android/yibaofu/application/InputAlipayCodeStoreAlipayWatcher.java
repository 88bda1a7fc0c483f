/*
 * On each text change, shows or hides the two clear controls of the activity's mobileEdit field
 * and asks PaymentUtils to reformat that field with '-' grouping.
 */
package com.ixdevo.mach.android.yibaofu.application;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.ixdevo.mach.android.util.PaymentUtils;

class InputAlipayCodeStoreAlipayWatcher implements TextWatcher {

	final InputAlipayCodeStoreInfoActivity context;
	
	InputAlipayCodeStoreAlipayWatcher(final InputAlipayCodeStoreInfoActivity activity){
		context = activity;
	}
	
	@Override
	public void afterTextChanged(Editable editable) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence s,
			int start, int count, int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start,
			int before, int count) {
		// Reads mobileEdit itself rather than s and trims it, so a field holding only spaces
		// counts as empty and hides both controls.
		String v_mobile = context.mobileEdit.getText().toString().trim();
		
		if(v_mobile.length() <= 0){
			context.clearMobileButton.setVisibility(View.GONE);
			context.clearMobileImage.setVisibility(View.GONE);
		}else{
			context.clearMobileButton.setVisibility(View.VISIBLE);
			context.clearMobileImage.setVisibility(View.VISIBLE);
		}
		
		// formatInputText runs only when isGroupFormatted returns false for the trimmed text with
		// '-' as separator; before and count come straight from this callback.
		if(!PaymentUtils.isGroupFormatted(v_mobile, '-')){
			PaymentUtils.formatInputText(context.mobileEdit, before, count, 1);
		}
		
	}

}
