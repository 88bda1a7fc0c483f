/*
 * Result bean for leshuaCreateLeposOrder in Function2Bean, adding merchant_id and payorder_id
 * strings to BaseBean with plain getters and setters.
 */
package com.ixdevo.mach.android.yibaofu.bean;

public class LeshuaCreateLeposOrderResultBean extends BaseBean{

	private String merchant_id;
	
	private String payorder_id;

	public String getMerchant_id() {
		return merchant_id;
	}

	public String getPayorder_id() {
		return payorder_id;
	}

	public void setMerchant_id(String merchant_id) {
		this.merchant_id = merchant_id;
	}

	public void setPayorder_id(String payorder_id) {
		this.payorder_id = payorder_id;
	}
	
	
}
