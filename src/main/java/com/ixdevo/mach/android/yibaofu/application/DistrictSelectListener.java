/*
 * Handles the game area spinner. A new area sets gameServerIndex back to 0, and the server spinner
 * is rebuilt on every call. For example, going from area 2 to area 3 while server 5 is chosen
 * leaves server 0 chosen.
 */
package com.ixdevo.mach.android.yibaofu.application;

import android.view.View;
import android.widget.AdapterView;

/**
 * 游戏大区选择的监听器
 */
class DistrictSelectListener implements AdapterView.OnItemSelectedListener {

	final InputQBStoreInfoActivity activity;

	DistrictSelectListener(InputQBStoreInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

		if(activity.gameAreaIndex != position) {
			activity.gameAreaIndex = position;

			activity.gameServerIndex = 0;
		}

		activity.setupGameServerSpinner();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
