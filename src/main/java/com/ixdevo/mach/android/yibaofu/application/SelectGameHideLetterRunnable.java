/*
 * Hides the letter overlay. The letter listener posts it with a 1500 ms delay after each letter
 * jump.
 */
package com.ixdevo.mach.android.yibaofu.application;

import android.view.View;

/**
 * 游戏列表隐藏字母对话框Runnable类
 * 
 */
class SelectGameHideLetterRunnable implements Runnable {

	final SelectGameActivity activity;

	SelectGameHideLetterRunnable(SelectGameActivity act) {

		activity = act;

	}

	@Override
	public void run() {

		activity.overlayView.setVisibility(View.GONE);
		
	}

}
