/*
 * Caches a game row's name view and letter header view; SelectGameAdapter stores it as the row's
 * tag so it can be reused.
 */
package com.ixdevo.mach.android.yibaofu.application;

import android.widget.TextView;

/**
 * 游戏列表ViewHolder
 * 
 */
class SelectGameViewHolder {

	final SelectGameAdapter adapter;
	
	// 名称
	TextView nameText;
	// 字母
	TextView alphaText;

	SelectGameViewHolder(SelectGameAdapter adp) {
		
		adapter = adp;
		
	}

}
