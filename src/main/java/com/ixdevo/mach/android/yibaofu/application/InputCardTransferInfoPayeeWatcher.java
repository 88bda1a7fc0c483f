/*
 * On each change to the activity's confirmCardNoInput field, toggles that field's clear button and
 * icon and asks PaymentUtils to space-group the number when it is not already spaced.
 */
package com.ixdevo.mach.android.yibaofu.application;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.ixdevo.mach.android.util.PaymentUtils;

class InputCardTransferInfoPayeeWatcher implements TextWatcher
{
	
	final InputCardTransferInfoActivity context;
	
	InputCardTransferInfoPayeeWatcher ( InputCardTransferInfoActivity activity ){
		context = activity;
	}
	
	public void afterTextChanged(Editable e){}
	
	public void beforeTextChanged(CharSequence s, int start,int count,int after){}
	
	public void onTextChanged(CharSequence s, int start,int before,int count){
		
		// Reads confirmCardNoInput directly and trims it, so blank input hides the controls
		// whatever s holds.
		String v_payeeEdit = context.confirmCardNoInput.getText().toString().trim();
		
		if(v_payeeEdit.length() <= 0){
			context.clearConfirmCardNoButton.setVisibility(View.GONE);
			context.clearConfirmCardNoIcon.setVisibility(View.GONE);
		}else{
			context.clearConfirmCardNoButton.setVisibility(View.VISIBLE);
			context.clearConfirmCardNoIcon.setVisibility(View.VISIBLE);
			// Only non-blank text for which isSpaced returns false with ' ' is reformatted; before
			// and count are passed on from this callback.
			if(!PaymentUtils.isSpaced(v_payeeEdit, ' ')){
				PaymentUtils.formatInputText(context.confirmCardNoInput, before, count, 2);
			}
		}
	
	}// end onTextChanged(CharSequence s, int start,int before,int count)
	
}
