package com.ixdevo.mach.android.yibaofu.application;

/**
 * 游戏商品信息
 */
class GameStoreItem {

	/**
	 * One store entry in the game spinner. storeCode may be null.
	 */
	public String storeName;		// 店铺名称

	public String storeCode;		// 店铺编码

	final InputFangTeGameStoreInfoActivity activity;

	GameStoreItem(InputFangTeGameStoreInfoActivity activity) {
		this.activity = activity;
	}
}
