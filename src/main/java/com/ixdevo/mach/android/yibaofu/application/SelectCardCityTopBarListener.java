/*
 * Top bar for the city picker. Both buttons end the screen with RESULT_CANCELED and an intent that
 * carries an empty bundle, so the caller receives no city.
 */
package com.ixdevo.mach.android.yibaofu.application;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixdevo.mach.android.widget.topBar.TopBarListener;

class SelectCardCityTopBarListener implements TopBarListener{
	
	final SelectCardTransCardCityActivity activity;
	
	SelectCardCityTopBarListener(SelectCardTransCardCityActivity activity){
		this.activity = activity;
	}
	
	
	@Override
	public void onLeftClick() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		intent.putExtras(bundle);
		activity.setResult(Activity.RESULT_CANCELED, intent);
		activity.activity.finish();
	}

	@Override
	public void onRightClick() {
		// The right button repeats the left button's cancel step for step.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		intent.putExtras(bundle);
		activity.setResult(Activity.RESULT_CANCELED, intent);
		activity.activity.finish();
	}

}
