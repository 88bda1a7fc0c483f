/*
 * Holds one QB product: its name, id and the comma-separated list of quantities that can be
 * bought.
 */
package com.ixdevo.mach.android.yibaofu.application;

/**
 * Q币商品信息
 */
class QBProductItem {

	public String name;		// 商品名称

	public String id;		// 商品编号

	public String buyNumberList;		// 可选数量，逗号分隔

	final InputQBStoreInfoActivity activity;

	QBProductItem(InputQBStoreInfoActivity activity) {
		this.activity = activity;
	}
}
