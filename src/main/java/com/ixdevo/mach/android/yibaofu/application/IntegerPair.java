/*
 * Holds two boxed Integer values, which may be null, tied to the mobile store activity.
 */
package com.ixdevo.mach.android.yibaofu.application;

/**
 * 两个整数参数
 */
public class IntegerPair {

	public Integer first;			// 首个参数

	public Integer second;			// 第二个参数

	final InputMobileStoreInfoActivity activity;

	public IntegerPair(InputMobileStoreInfoActivity activity) {
		this.activity = activity;
	}
}
