package com.ixdevo.mach.android.yibaofu.application;

/**
 * Q币商品信息
 */
class QBProductItem {

	/**
	 * One rechargeable Q-coin product.
	 */
	public String productName;		// 商品名称

	public String productCode;		// 商品编号

	public String productId;		// 商品代号

	final InputQBStoreInfoActivity activity;

	QBProductItem(InputQBStoreInfoActivity activity) {
		this.activity = activity;
	}
}
