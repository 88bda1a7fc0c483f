/*
 * Toggles the clear control for amountEdit of InputCreditCardRepaymentInfoActivity. Each change
 * re-reads and trims that field. clearAmountButton and clearAmountImage are visible only while
 * non-blank text remains and are hidden with GONE once it is empty or holds only spaces.
 */
package com.ixdevo.mach.android.yibaofu.application;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class RepaymentPhoneWatcher implements TextWatcher {

	final InputCreditCardRepaymentInfoActivity activity;
	
	RepaymentPhoneWatcher(InputCreditCardRepaymentInfoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String amountInputText = activity.amountEdit.getText().toString().trim();
		if(amountInputText.length()<=0) {
			activity.clearAmountButton.setVisibility(View.GONE);
			activity.clearAmountImage.setVisibility(View.GONE);
		} else {
			activity.clearAmountButton.setVisibility(View.VISIBLE);
			activity.clearAmountImage.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		
	}
	
}
