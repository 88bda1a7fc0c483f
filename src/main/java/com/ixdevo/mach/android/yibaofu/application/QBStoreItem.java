/*
 * Holds one QB store entry as a name and its id code.
 */
package com.ixdevo.mach.android.yibaofu.application;

/**
 * Q币商品信息
 */
class QBStoreItem {

	public String name;		// 店铺名称

	public String id;		// 店铺编码

	final InputQBStoreInfoActivity activity;

	QBStoreItem(InputQBStoreInfoActivity activity) {
		this.activity = activity;
	}
}
