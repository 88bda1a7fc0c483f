/*
 * On each text change, shows or hides the clear controls of the activity's accountEdit field and
 * asks PaymentUtils to reformat that field with '-' grouping.
 */
package com.ixdevo.mach.android.yibaofu.application;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.ixdevo.mach.android.util.PaymentUtils;

class InputAlipayCodeStoreNameWatcher implements TextWatcher {

	final InputAlipayCodeStoreInfoActivity context;
	
	InputAlipayCodeStoreNameWatcher(final InputAlipayCodeStoreInfoActivity activity){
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
		// v_mobile holds the trimmed accountEdit text, not s, so spaces alone count as empty.
		String v_mobile = context.accountEdit.getText().toString().trim();
		
		if(v_mobile.length() <= 0){
			context.clearAccountButton.setVisibility(View.GONE);
			context.clearAccountImage.setVisibility(View.GONE);
		}else{
			context.clearAccountButton.setVisibility(View.VISIBLE);
			context.clearAccountImage.setVisibility(View.VISIBLE);
		}
		
		// Reformatting is asked for only when isGroupFormatted returns false for that text with
		// '-'; this runs for empty text as well.
		if(!PaymentUtils.isGroupFormatted(v_mobile, '-')){
			PaymentUtils.formatInputText(context.accountEdit, before, count, 1);
		}
	}

}
