/*
 * The left top bar button closes the game list with RESULT_OK and an empty name, under the same
 * key a row tap uses for the chosen game. The right button does nothing.
 */
package com.ixdevo.mach.android.yibaofu.application;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixdevo.mach.android.widget.topBar.TopBarListener;

/**
 * 游戏列表TopBar事件处理类
 * 
 */
class SelectGameTopBarListener implements TopBarListener {

	final SelectGameActivity activity;

	SelectGameTopBarListener(SelectGameActivity act) {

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
		
		bundle.putString("name", "");
		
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
		
	}

}
