/*
 * Carries the merchant's remaining SMS count as an unparsed string.
 */
package com.ixdevo.mach.android.yibaofu.bean;

/**
 * 商户剩余短信条数
 */
public class QueryMerchantRemainSmsCountBean extends BaseBean {

	// 剩余条数
	private String count;

	public String getCount() {
		return count;
	}
}
