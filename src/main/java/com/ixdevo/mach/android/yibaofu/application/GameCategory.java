/*
 * Holds one category for the game store screen: its code, its display name and the Vector of sub
 * items below it.
 */
package com.ixdevo.mach.android.yibaofu.application;

import java.util.Vector;

/**
 * 分类信息
 */
class GameCategory {

	public String categoryCode;		// 分类代号

	public String categoryName;

	public Vector<GameSubItem> items;		// 子级

	final InputFangTeGameStoreInfoActivity activity;

	GameCategory(InputFangTeGameStoreInfoActivity activity) {
		this.activity = activity;
	}
}
