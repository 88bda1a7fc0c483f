/*
 * Toggles the clear control for InputFangTeGameStoreInfoActivity's roleNameInput. On every text
 * change the field is re-read and trimmed. clearRoleNameButton and clearRoleNameIcon are visible
 * only while non-blank text remains and are set to GONE when the field is empty or holds only
 * spaces.
 */
package com.ixdevo.mach.android.yibaofu.application;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class GameStorePhoneWatcher implements TextWatcher {

	final InputFangTeGameStoreInfoActivity activity;
	
	GameStorePhoneWatcher(InputFangTeGameStoreInfoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String roleNameInputText = activity.roleNameInput.getText().toString().trim();
		if(roleNameInputText.length()<=0) {
			activity.clearRoleNameButton.setVisibility(View.GONE);
			activity.clearRoleNameIcon.setVisibility(View.GONE);
		} else {
			activity.clearRoleNameButton.setVisibility(View.VISIBLE);
			activity.clearRoleNameIcon.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		
	}
	
}
