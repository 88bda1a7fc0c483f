/*
 * The top bar buttons also close the choice screen with RESULT_OK and the dataArray, but they
 * report which button was pressed instead of a row.
 */
package com.ixdevo.mach.android.yibaofu.application;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixdevo.mach.android.widget.topBar.TopBarListener;

/**
 * 普通list TopBar监听类
 * 
 */
class ChooseItemTopBarListener implements TopBarListener {

	final SelectChooseItemActivity activity;

	ChooseItemTopBarListener(SelectChooseItemActivity act) {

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
		
		// INDEX -1 marks the left button and -2 the right one. List positions are never negative,
		// so neither value can be taken for a row.
		bundle.putInt("INDEX", -1);
		bundle.putStringArray("dataArray", activity.dataArray);
		
		intent.putExtras(bundle);
		
		activity.setResult(Activity.RESULT_OK, intent);
		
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
		
		bundle.putInt("INDEX", -2);
		bundle.putStringArray("dataArray", activity.dataArray);
		
		intent.putExtras(bundle);
		
		activity.setResult(Activity.RESULT_OK, intent);
		
		activity.activity.finish();
		
	}

}
