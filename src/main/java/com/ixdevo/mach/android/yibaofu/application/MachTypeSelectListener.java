/*
 * Handles the game spinner on the QB store screen. Choosing a different game resets par value,
 * charge type and count to 0. Every selection then rebuilds the par value spinner, which starts
 * the chain of lower spinners again.
 */
package com.ixdevo.mach.android.yibaofu.application;

import android.view.View;
import android.widget.AdapterView;

/**
 * 游戏选项监听器
 */
class MachTypeSelectListener implements AdapterView.OnItemSelectedListener {

	final InputQBStoreInfoActivity activity;

	MachTypeSelectListener(InputQBStoreInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

		if(activity.gameIndex != position) {
			activity.gameIndex = position;			// 游戏选定

			activity.parValueIndex = 0;
			activity.chargeTypeIndex = 0;
			activity.countIndex = 0;
		}

		activity.setupParValueSpinner();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
