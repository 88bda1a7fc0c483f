/*
 * Holds one game product: its display name, product code and product id, along with the owning
 * activity.
 */
package com.ixdevo.mach.android.yibaofu.application;

/**
 * 游戏商品信息
 */
class GameProductItem {

	public String productName;		// 商品名称

	public String productCode;		// 商品编号

	public String productId;		// 商品代号

	final InputFangTeGameStoreInfoActivity activity;

	GameProductItem(InputFangTeGameStoreInfoActivity activity) {
		this.activity = activity;
	}
}
