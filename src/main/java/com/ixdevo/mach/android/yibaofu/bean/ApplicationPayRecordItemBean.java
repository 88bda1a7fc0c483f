/*
 * Holds one pay record as seventeen String fields, each with a getter and setter and no parsing or
 * checks. The fields cover amounts, creation and delivery details, a goods provider, several order
 * and merchant ids, product details and a state. Each starts as null.
 */
package com.ixdevo.mach.android.yibaofu.bean;

public class ApplicationPayRecordItemBean {

	/**
	 * amount, product_amount and transferAmount are separate strings; nothing here relates them or
	 * turns them into numbers.
	 */
	private String amount;
	/**
	 * create_time and deliver_time are kept as text, so any ordering or formatting is left to the
	 * caller.
	 */
	private String create_time;
	private String deliver_info;
	private String deliver_time;
	private String goods_provider;
	/**
	 * lepos_merchant_id, lepos_order_id, merchant_order_id, merchant_uid and pay_order_id are
	 * independent; setting one leaves the others untouched.
	 */
	private String lepos_merchant_id;
	private String lepos_order_id;
	private String merchant_order_id;
	private String merchant_uid;
	private String pay_order_id;
	private String product_amount;
	/**
	 * Kept as one string; any structure inside it is not parsed here.
	 */
	private String product_args;
	private String product_desc;
	private String product_id;
	private String product_name;
	/**
	 * state is free text with no constants in this class, so callers must compare it against the
	 * exact strings they expect.
	 */
	private String state;
	/**
	 * The only camelCase field; a mapper matching JSON keys by field name, as Gson does by
	 * default, expects the key transferAmount.
	 */
	private String transferAmount;
	public String getAmount() {
		return amount;
	}
	public String getCreate_time() {
		return create_time;
	}
	public String getDeliver_info() {
		return deliver_info;
	}
	public String getDeliver_time() {
		return deliver_time;
	}
	public String getGoods_provider() {
		return goods_provider;
	}
	public String getLepos_merchant_id() {
		return lepos_merchant_id;
	}
	public String getLepos_order_id() {
		return lepos_order_id;
	}
	public String getMerchant_order_id() {
		return merchant_order_id;
	}
	public String getMerchant_uid() {
		return merchant_uid;
	}
	public String getPay_order_id() {
		return pay_order_id;
	}
	public String getProduct_amount() {
		return product_amount;
	}
	public String getProduct_args() {
		return product_args;
	}
	public String getProduct_desc() {
		return product_desc;
	}
	public String getProduct_id() {
		return product_id;
	}
	public String getProduct_name() {
		return product_name;
	}
	public String getState() {
		return state;
	}
	public String getTransferAmount() {
		return transferAmount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	public void setDeliver_info(String deliver_info) {
		this.deliver_info = deliver_info;
	}
	public void setDeliver_time(String deliver_time) {
		this.deliver_time = deliver_time;
	}
	public void setGoods_provider(String goods_provider) {
		this.goods_provider = goods_provider;
	}
	public void setLepos_merchant_id(String lepos_merchant_id) {
		this.lepos_merchant_id = lepos_merchant_id;
	}
	public void setLepos_order_id(String lepos_order_id) {
		this.lepos_order_id = lepos_order_id;
	}
	public void setMerchant_order_id(String merchant_order_id) {
		this.merchant_order_id = merchant_order_id;
	}
	public void setMerchant_uid(String merchant_uid) {
		this.merchant_uid = merchant_uid;
	}
	public void setPay_order_id(String pay_order_id) {
		this.pay_order_id = pay_order_id;
	}
	public void setProduct_amount(String product_amount) {
		this.product_amount = product_amount;
	}
	public void setProduct_args(String product_args) {
		this.product_args = product_args;
	}
	public void setProduct_desc(String product_desc) {
		this.product_desc = product_desc;
	}
	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}
	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}
	public void setState(String state) {
		this.state = state;
	}
	/**
	 * Stores the value as given, null included.
	 */
	public void setTransferAmount(String transferAmount) {
		this.transferAmount=transferAmount;
		
	}

}
