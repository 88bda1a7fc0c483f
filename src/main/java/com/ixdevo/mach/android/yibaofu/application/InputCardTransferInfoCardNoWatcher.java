/*
 * On each change to the activity's cardNoInput field, toggles its clear button and icon and asks
 * PaymentUtils to space-group the number.
 */
package com.ixdevo.mach.android.yibaofu.application;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.ixdevo.mach.android.util.PaymentUtils;

class InputCardTransferInfoCardNoWatcher implements TextWatcher
{
	
	final InputCardTransferInfoActivity context;
	
	InputCardTransferInfoCardNoWatcher ( InputCardTransferInfoActivity activity ){
		context = activity;
	}
	
	public void afterTextChanged(Editable e){}
	
	public void beforeTextChanged(CharSequence s, int start,int count,int after){}
	
	public void onTextChanged(CharSequence s, int start,int before,int count){
		
		// Trimmed, so a field of only spaces is treated as empty.
		String v_accountEdit = context.cardNoInput.getText().toString().trim();
		
		if(v_accountEdit.length() <= 0){
			context.clearCardNoButton.setVisibility(View.GONE);
			context.clearCardNoIcon.setVisibility(View.GONE);
		}else{
			context.clearCardNoButton.setVisibility(View.VISIBLE);
			context.clearCardNoIcon.setVisibility(View.VISIBLE);
			// Formatting is tried only for non-blank text and only when isSpaced returns false
			// with ' '; for empty text formatInputText is never called.
			if(!PaymentUtils.isSpaced(v_accountEdit, ' ')){
				PaymentUtils.formatInputText(context.cardNoInput, before, count, 2);
			}
		}
	
	}// end onTextChanged(CharSequence s, int start,int before,int count)
	
}
