/*
 * Stores the chosen game server position in the activity's gameServerIndex. Unlike the other
 * selection listeners, it resets no lower index and rebuilds no spinner.
 */
package com.ixdevo.mach.android.yibaofu.application;

import android.view.View;
import android.widget.AdapterView;

/**
 * 游戏服务器选择的监听器
 */
class ChannelSelectListener implements AdapterView.OnItemSelectedListener {

	final InputQBStoreInfoActivity activity;

	ChannelSelectListener(InputQBStoreInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

		activity.gameServerIndex = position;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
