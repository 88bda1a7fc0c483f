/*
 * Holds one recharge group for the game store screen: code, name, title, description, a level
 * number and the Vector of products it offers.
 */
package com.ixdevo.mach.android.yibaofu.application;

import java.util.Vector;

/**
 * 充值信息
 */
class GameGroup {

	public String groupCode;		// 充值代号

	public String groupName;

	public String groupTitle;

	public String groupDesc;

	int groupLevel;

	public Vector<GameProductItem> groupProducts;		// 可选充值列表

	final InputFangTeGameStoreInfoActivity activity;

	GameGroup(InputFangTeGameStoreInfoActivity activity) {
		this.activity = activity;
	}
}
