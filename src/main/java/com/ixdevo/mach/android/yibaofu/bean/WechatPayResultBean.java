package com.ixdevo.mach.android.yibaofu.bean;

/**
 * Reply of queryWechatPayResult / queryAlipayPayResult: result "0" waiting, "1" scanned, "2" paid,
 * "3" ended, plus the pay fields of PayResultBean once paid.
 */
public class WechatPayResultBean extends PayResultBean {

	/**
	 * result is compared as a string, so "2" is text, not a number.
	 */
	private String result;

	public String getResult() {
		return result;
	}
}
