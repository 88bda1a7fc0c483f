/*
 * Holds one QB sub item as an id and a name.
 */
package com.ixdevo.mach.android.yibaofu.application;

/**
 * 子项信息
 */
class QBSubItem {

	public String id;		// 子项编号

	public String name;

	final InputQBStoreInfoActivity activity;

	QBSubItem(InputQBStoreInfoActivity activity) {
		this.activity = activity;
	}
}
