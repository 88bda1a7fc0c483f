package com.ixdevo.mach.android.yibaofu.application;

import java.util.Vector;

/**
 * 充值信息
 */
class QBGroup {

	/**
	 * A Q-coin recharge group and the products that can be chosen in it.
	 */
	public String groupCode;		// 充值代号

	public String groupName;

	public String groupTitle;

	public String groupDesc;

	int groupLevel;

	public Vector<QBProductItem> groupProducts;		// 可选充值列表

	final InputQBStoreInfoActivity activity;

	QBGroup(InputQBStoreInfoActivity activity) {
		this.activity = activity;
	}
}
