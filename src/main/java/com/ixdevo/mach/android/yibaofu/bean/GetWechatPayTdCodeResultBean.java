/*
 * Holds one td_code string; Function2Bean uses this class for both getWechatPayTdCode and
 * getAlipayPayTdCode.
 */
package com.ixdevo.mach.android.yibaofu.bean;

public class GetWechatPayTdCodeResultBean extends BaseBean {

	private String td_code;

	public String getTd_code() {
		return td_code;
	}

	public void setTd_code(String td_code) {
		this.td_code = td_code;
	}
	
	
}
