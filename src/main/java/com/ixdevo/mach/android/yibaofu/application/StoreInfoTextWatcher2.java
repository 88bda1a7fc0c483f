/*
 * Shows the tenpay name field's clear button and icon while its trimmed text is non-empty and
 * hides both otherwise, checking again on every change.
 */
package com.ixdevo.mach.android.yibaofu.application;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class StoreInfoTextWatcher2 implements TextWatcher{
	final InputTenpayStoreInfoActivity activity;
	
	StoreInfoTextWatcher2(InputTenpayStoreInfoActivity activity){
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
		// The field is trimmed before the length test, so a name of only spaces leaves both clear
		// controls hidden, just as empty text does.
		String value = activity.tenpayNameInput.getText().toString().trim();
		if (value.length() <= 0){
			activity.clearNameButton.setVisibility(View.GONE);
			activity.clearNameImage.setVisibility(View.GONE);
		}
		else{
			activity.clearNameButton.setVisibility(View.VISIBLE);
			activity.clearNameImage.setVisibility(View.VISIBLE);
		}
	}
	
}
