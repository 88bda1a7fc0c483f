/*
 * Toggles the controls beside the game account field on the QB store screen. While the trimmed
 * text is non-empty, the clear button and icon are shown and the select-user icon and button are
 * hidden. When the field is empty, only the clear controls are hidden; the select controls keep
 * whatever visibility they had.
 */
package com.ixdevo.mach.android.yibaofu.application;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * 游戏账号输入框监听事件
 */
class SearchTextWatcher implements TextWatcher {

	final InputQBStoreInfoActivity activity;

	SearchTextWatcher(InputQBStoreInfoActivity activity){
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
	public void onTextChanged(CharSequence s, int start, int before,
			int count) {
		String tempString = activity.gameAccountEdit.getText().toString().trim();

		if(tempString.length() > 0) {

			activity.clearGameAccountButton.setVisibility(View.VISIBLE);
			activity.clearGameAccountImage.setVisibility(View.VISIBLE);

			activity.selectGameUserInfoImage.setVisibility(View.GONE);
			activity.selectGameButton.setVisibility(View.GONE);

		} else {
			activity.clearGameAccountButton.setVisibility(View.GONE);
			activity.clearGameAccountImage.setVisibility(View.GONE);
		}
	}
}
