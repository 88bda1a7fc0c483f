/*
 * Result bean that Function2Bean returns for createSmsStoreOrder. It adds pay_amount, order_id and
 * mach_id strings to BaseBean, and each is kept exactly as set.
 */
package com.ixdevo.mach.android.yibaofu.bean;

public class CreateSmsStoreOrderBean extends BaseBean{

	private String pay_amount;
	
	private String order_id;
	
	private String mach_id;

	public String getMach_id() {
		return mach_id;
	}

	public String getOrder_id() {
		return order_id;
	}

	public String getPay_amount() {
		return pay_amount;
	}

	public void setMach_id(String mach_id) {
		this.mach_id = mach_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public void setPay_amount(String pay_amount) {
		this.pay_amount = pay_amount;
	}
	
	
	
}
