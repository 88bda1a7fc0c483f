/*
 * Pairs a shown label with its value; the game spinner shows label and uses value as the store
 * code.
 */
package com.ixdevo.mach.android.yibaofu.application;

/**
 * 列表项信息
 */
class GameListItem {

	public String label;		// 标签内容

	public String value;		// 具体数值

	final InputFangTeGameStoreInfoActivity activity;

	GameListItem(InputFangTeGameStoreInfoActivity activity) {
		this.activity = activity;
	}
}
