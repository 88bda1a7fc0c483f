/*
 * Handles the charge type spinner on the QB store screen. Choosing a different position stores it
 * and sets countIndex back to 0. Every selection, repeated or not, then calls resetCountIndex on
 * the activity.
 */
package com.ixdevo.mach.android.yibaofu.application;

import android.view.View;
import android.widget.AdapterView;

/**
 * 充值方式选择的监听器
 */
class CitySelectListener implements AdapterView.OnItemSelectedListener {

	final InputQBStoreInfoActivity activity;

	CitySelectListener(InputQBStoreInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

		if(activity.chargeTypeIndex != position) {
			activity.chargeTypeIndex = position;
			activity.countIndex = 0;
		}

		activity.resetCountIndex();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
