package com.ixdevo.mach.android.yibaofu.application;

/**
 * 子项信息
 */
class QBSubItem {

	/**
	 * One sub-item within a QBCategory.
	 */
	public String itemCode;		// 子项编号

	public String itemName;

	final InputQBStoreInfoActivity activity;

	QBSubItem(InputQBStoreInfoActivity activity) {
		this.activity = activity;
	}
}
