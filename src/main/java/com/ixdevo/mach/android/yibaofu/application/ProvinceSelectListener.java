/*
 * Handles the par value spinner. A new par value resets charge type and count to 0. Every
 * selection then rebuilds the charge type spinner, the next level after par value.
 */
package com.ixdevo.mach.android.yibaofu.application;

import android.view.View;
import android.widget.AdapterView;

/**
 * 面值选项的监听器
 */
class ProvinceSelectListener implements AdapterView.OnItemSelectedListener {

	final InputQBStoreInfoActivity activity;

	ProvinceSelectListener(InputQBStoreInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

		if(activity.parValueIndex != position) {
			activity.parValueIndex = position;

			activity.chargeTypeIndex = 0;
			activity.countIndex = 0;
		}

		activity.setupChargeTypeSpinner();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
