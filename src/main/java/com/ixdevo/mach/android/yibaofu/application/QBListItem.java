/*
 * Pairs a shown name with its id for QB list entries.
 */
package com.ixdevo.mach.android.yibaofu.application;

/**
 * 列表项信息
 */
class QBListItem {

	public String name;		// 标签内容

	public String id;		// 具体数值

	final InputQBStoreInfoActivity activity;

	QBListItem(InputQBStoreInfoActivity activity) {
		this.activity = activity;
	}
}
