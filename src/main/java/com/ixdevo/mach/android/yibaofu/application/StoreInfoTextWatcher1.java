/*
 * Shows the tenpay id field's clear button and icon while its trimmed text is non-empty and hides
 * both otherwise, checking again on every change.
 */
package com.ixdevo.mach.android.yibaofu.application;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class StoreInfoTextWatcher1 implements TextWatcher{
	final InputTenpayStoreInfoActivity activity;
	StoreInfoTextWatcher1(InputTenpayStoreInfoActivity activity){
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
		// The text is read from the activity's field rather than from s and then trimmed, so input
		// of only spaces counts as empty and keeps the clear controls hidden.
		String value = activity.tenpayIdInput.getText().toString().trim();
		if (value.length() <= 0){
			activity.clearIdButton.setVisibility(View.GONE);
			activity.clearIdImage.setVisibility(View.GONE);
		}
		else{
			activity.clearIdButton.setVisibility(View.VISIBLE);
			activity.clearIdImage.setVisibility(View.VISIBLE);
		}
	}
	
}
