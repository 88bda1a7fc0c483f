/*
 * Holds one QB recharge group: id, name, product id, sale price text, an integer unit price and
 * its Vector of charge types.
 */
package com.ixdevo.mach.android.yibaofu.application;

import java.util.Vector;

/**
 * 充值信息
 */
class QBGroup {

	public String id;		// 充值代号

	public String name;

	public String productId;

	public String salePrice;

	int unitPrice;

	public Vector<QBProductItem> chargeTypes;		// 可选充值列表

	final InputQBStoreInfoActivity activity;

	QBGroup(InputQBStoreInfoActivity activity) {
		this.activity = activity;
	}
}
