/*
 * Toggles the clear control for cardNameEdit of InputCreditCardRepaymentInfoActivity. On each
 * change the field is re-read and trimmed. clearCardNameButton and clearCardNameImage are shown
 * while non-blank text remains and set to GONE when the field is empty or holds only spaces.
 */
package com.ixdevo.mach.android.yibaofu.application;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class RepaymentNameWatcher implements TextWatcher {

	final InputCreditCardRepaymentInfoActivity activity;
	
	RepaymentNameWatcher(InputCreditCardRepaymentInfoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String nameInputText = activity.cardNameEdit.getText().toString().trim();
		if(nameInputText.length()<=0) {
			activity.clearCardNameButton.setVisibility(View.GONE);
			activity.clearCardNameImage.setVisibility(View.GONE);
		} else {
			activity.clearCardNameButton.setVisibility(View.VISIBLE);
			activity.clearCardNameImage.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		
	}
	
}
