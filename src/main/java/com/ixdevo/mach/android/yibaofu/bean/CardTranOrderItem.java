/*
 * Carries one order's fields as strings on top of BaseBean, and Function2Bean registers it as the
 * result class for querySpecificCardTransBankOrderInfo. Values are stored exactly as set, so
 * amount and the time fields keep whatever text format they arrive in.
 */
package com.ixdevo.mach.android.yibaofu.bean;

public class CardTranOrderItem extends BaseBean{

	private String order_id;
	
	/**
	 * amount is text, not a number, so it has to be parsed before it is summed or compared.
	 */
	private String amount;
	
	private String time;
	
	private String delivery_time;
	
	private String transfer_info;
	
	private String delivery_desc;

	public String getAmount() {
		return amount;
	}

	public String getDelivery_desc() {
		return delivery_desc;
	}

	public String getDelivery_time() {
		return delivery_time;
	}

	public String getOrder_id() {
		return order_id;
	}

	public String getTime() {
		return time;
	}

	public String getTransfer_info() {
		return transfer_info;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setDelivery_desc(String delivery_desc) {
		this.delivery_desc = delivery_desc;
	}

	public void setDelivery_time(String delivery_time) {
		this.delivery_time = delivery_time;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setTransfer_info(String transfer_info) {
		this.transfer_info = transfer_info;
	}
	
	
}
