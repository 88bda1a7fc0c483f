package com.ixdevo.mach.android.yibaofu.application;

/**
 * 子项信息
 */
class GameSubItem {

	/**
	 * One sub-item within a GameCategory.
	 */
	public String itemCode;		// 子项编号

	public String itemName;

	final InputFangTeGameStoreInfoActivity activity;

	GameSubItem(InputFangTeGameStoreInfoActivity activity) {
		this.activity = activity;
	}
}
