/*
 * Handles a tap on a transfer province. It records the province code on the activity and opens the
 * city picker for that bank and province with request code 10. The province code goes under pv and
 * the bank code under bv.
 */
package com.ixdevo.mach.android.yibaofu.application;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

/**
 * 转账省份列表OnItemClick事件处理类
 * 
 */
class CardTransProvinceClickListener implements AdapterView.OnItemClickListener {

	final SelectCardTransCardProvinceActivity activity;

	CardTransProvinceClickListener(SelectCardTransCardProvinceActivity act) {

		activity = act;

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// Negative positions, and positions past the length of either array, return without any
		// action.
		if ((position > activity.provinceNames.length) || (position > activity.provinceCodes.length) || position < 0) {
			
			return;
			
		}

		activity.provinceCode = activity.provinceCodes[position];
		
		Intent intent = new Intent();

		Bundle bundle = new Bundle();

		bundle.putString("titleName", "选择城市");
		bundle.putString("pv", activity.provinceCode);
		bundle.putString("bv", activity.bankCode);

		intent.putExtras(bundle);

		intent.setClass(activity, SelectCardTransCardCityActivity.class);

		activity.startActivityForResult(intent, 10);

	}

}
