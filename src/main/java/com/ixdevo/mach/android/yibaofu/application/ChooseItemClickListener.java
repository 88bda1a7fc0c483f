/*
 * Returns the tapped position under INDEX, together with the whole dataArray, as a RESULT_OK
 * result and closes the screen. The caller can then read the chosen text as dataArray[INDEX].
 */
package com.ixdevo.mach.android.yibaofu.application;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

/**
 * 普通列表OnItemClick事件处理类
 * 
 */
class ChooseItemClickListener implements AdapterView.OnItemClickListener {

	final SelectChooseItemActivity activity;

	ChooseItemClickListener(SelectChooseItemActivity act) {

		activity = act;

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		Intent intent = new Intent();
		
		Bundle bundle = new Bundle();
		
		bundle.putInt("INDEX", position);
		bundle.putStringArray("dataArray", activity.dataArray);
		
		intent.putExtras(bundle);
		
		activity.setResult(Activity.RESULT_OK, intent);
		
		activity.activity.finish();
		
	}

}
