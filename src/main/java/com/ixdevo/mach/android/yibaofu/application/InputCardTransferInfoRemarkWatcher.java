/*
 * Keeps the clear button and icon of the activity's amountInput field visible while it holds
 * non-blank text and hides them when it is empty.
 */
package com.ixdevo.mach.android.yibaofu.application;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class InputCardTransferInfoRemarkWatcher implements TextWatcher
{
	
	final InputCardTransferInfoActivity context;
	
	InputCardTransferInfoRemarkWatcher ( InputCardTransferInfoActivity activity ){
		context = activity;
	}
	
	public void afterTextChanged(Editable e){}
	
	public void beforeTextChanged(CharSequence s, int start,int count,int after){}
	
	public void onTextChanged(CharSequence s, int start,int before,int count){
		
		// The text comes from amountInput, not from s, so the controls follow that field even if
		// this watcher is attached to another view.
		String v_amount = context.amountInput.getText().toString().trim();
		
		if(v_amount.length() <= 0){
			context.clearAmountButton.setVisibility(View.GONE);
			context.clearAmountIcon.setVisibility(View.GONE);
		}else{
			context.clearAmountButton.setVisibility(View.VISIBLE);
			context.clearAmountIcon.setVisibility(View.VISIBLE);
		}
	}// end onTextChanged(CharSequence s, int start,int before,int count)
	
}
