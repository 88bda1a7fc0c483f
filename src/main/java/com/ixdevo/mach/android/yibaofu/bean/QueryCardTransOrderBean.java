/*
 * Carries a card transfer order result as five strings: transfer info, time, amount, delivery
 * description and order id.
 */
package com.ixdevo.mach.android.yibaofu.bean;

/**
 * 	返回参数：transfer_info|time|amount|deliver_desc|order_id
 */
public class QueryCardTransOrderBean extends BaseBean {
	/**
	 * Each field follows the key list in the class comment; time and amount are never parsed, so
	 * their format is whatever was stored.
	 */
	private String transfer_info;
	private String time;
	private String amount;
	private String deliver_desc;
	private String order_id;
	public String getTransfer_info() {
		return transfer_info;
	}
	public String getTime() {
		return time;
	}
	public String getAmount() {
		return amount;
	}
	public String getDeliver_desc() {
		return deliver_desc;
	}
	public String getOrder_id() {
		return order_id;
	}
	public void setTransfer_info(String transfer_info) {
		this.transfer_info = transfer_info;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public void setDeliver_desc(String deliver_desc) {
		this.deliver_desc = deliver_desc;
	}
	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}
	
	
}
