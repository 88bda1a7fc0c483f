package com.ixdevo.mach.android.yibaofu.bean;

/**
 * Reply of createWechatOpenOrder: the preordained order id that queryNetPreordainOrder reads.
 */
public class CreateWechatOpenOrder extends BaseBean {

	/**
	 * There is no setter; the value is only read through getOrder_id.
	 */
	private String order_id;

	public String getOrder_id() {
		return order_id;
	}
}
