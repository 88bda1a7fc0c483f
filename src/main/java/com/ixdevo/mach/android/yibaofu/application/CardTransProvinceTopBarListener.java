/*
 * Both top bar buttons of the province list close it with RESULT_CANCELED and an empty extras
 * bundle, so neither button hands a province back to the caller.
 */
package com.ixdevo.mach.android.yibaofu.application;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixdevo.mach.android.widget.topBar.TopBarListener;

/**
 * 转账省份列表TopBar事件处理类
 * 
 */
class CardTransProvinceTopBarListener implements TopBarListener {

	final SelectCardTransCardProvinceActivity activity;

	CardTransProvinceTopBarListener(SelectCardTransCardProvinceActivity act) {

		activity = act;

	}

	/**
	 * 最左侧按钮
	 * 
	 */
	@Override
	public void onLeftClick() {
		
		Intent intent = new Intent();
		
		Bundle bundle = new Bundle();
		
		intent.putExtras(bundle);
		
		// The result is set before finish so that it is delivered to the activity that started
		// this screen.
		activity.setResult(Activity.RESULT_CANCELED, intent);
		
		activity.activity.finish();
		
	}

	/**
	 * 最右侧按钮
	 * 
	 */
	@Override
	public void onRightClick() {
		
		Intent intent = new Intent();
		
		Bundle bundle = new Bundle();
		
		intent.putExtras(bundle);
		
		activity.setResult(Activity.RESULT_CANCELED, intent);
		
		activity.activity.finish();
		
	}

}
