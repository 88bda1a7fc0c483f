/*
 * Shows the amount field's clear button and icon while its trimmed text is non-empty and hides
 * both otherwise, checking again on every change.
 */
package com.ixdevo.mach.android.yibaofu.application;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class StoreInfoTextWatcher3 implements TextWatcher{
	final InputTenpayStoreInfoActivity activity;
	
	StoreInfoTextWatcher3(InputTenpayStoreInfoActivity activity){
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
		// Reading and trimming the activity's field means whitespace-only input counts as empty;
		// any other character, such as "0", shows both clear controls.
		String value = activity.amountInput.getText().toString().trim();
		if (value.length() <= 0){
			activity.clearAmountButton.setVisibility(View.GONE);
			activity.clearAmountImage.setVisibility(View.GONE);
		}
		else{
			activity.clearAmountButton.setVisibility(View.VISIBLE);
			activity.clearAmountImage.setVisibility(View.VISIBLE);
		}
	}
}
