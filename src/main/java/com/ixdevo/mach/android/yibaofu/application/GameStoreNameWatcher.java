/*
 * Toggles the clear control for InputFangTeGameStoreInfoActivity's gameAccountInput. Each text
 * change re-reads and trims that field, then shows clearAccountButton and clearAccountIcon only
 * while something other than whitespace remains. Otherwise it hides both with GONE, so they take
 * no layout space.
 */
package com.ixdevo.mach.android.yibaofu.application;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class GameStoreNameWatcher implements TextWatcher {

	final InputFangTeGameStoreInfoActivity activity;
	
	GameStoreNameWatcher(InputFangTeGameStoreInfoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String accountInputText = activity.gameAccountInput.getText().toString().trim();
		if(accountInputText.length()<=0) {
			activity.clearAccountButton.setVisibility(View.GONE);
			activity.clearAccountIcon.setVisibility(View.GONE);
		} else {
			activity.clearAccountButton.setVisibility(View.VISIBLE);
			activity.clearAccountIcon.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		
	}
	
}
