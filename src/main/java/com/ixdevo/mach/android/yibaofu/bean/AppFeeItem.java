/*
 * Stores one set of fee values, each as a String with a plain getter and setter and no validation:
 * a lower and upper limit, a notice text, a pay way, a product id, and a user commission rate with
 * a maximum and minimum.
 */
package com.ixdevo.mach.android.yibaofu.bean;

public class AppFeeItem {

	/**
	 * lower_limit and upper_limit are plain strings; nothing here checks that either parses as a
	 * number or that the lower does not exceed the upper.
	 */
	private String lower_limit;

	private String notify_msg;

	private String pay_way;

	private String product_id;

	private String upper_limit;

	/**
	 * The rate and its max and min are stored as given; no fee is computed here and nothing checks
	 * that min is not above max.
	 */
	private String user_commission_rate;

	private String user_max_commission;

	private String user_min_commission;

	public String getLower_limit() {
		return lower_limit;
	}

	public String getNotify_msg() {
		return notify_msg;
	}

	public String getPay_way() {
		return pay_way;
	}

	public String getProduct_id() {
		return product_id;
	}

	public String getUpper_limit() {
		return upper_limit;
	}

	public String getUser_commission_rate() {
		return user_commission_rate;
	}

	public String getUser_max_commission() {
		return user_max_commission;
	}

	public String getUser_min_commission() {
		return user_min_commission;
	}

	public void setLower_limit(String lower_limit) {
		this.lower_limit = lower_limit;
	}

	public void setNotify_msg(String notify_msg) {
		this.notify_msg = notify_msg;
	}

	public void setPay_way(String pay_way) {
		this.pay_way = pay_way;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	public void setUpper_limit(String upper_limit) {
		this.upper_limit = upper_limit;
	}

	public void setUser_commission_rate(String user_commission_rate) {
		this.user_commission_rate = user_commission_rate;
	}

	public void setUser_max_commission(String user_max_commission) {
		this.user_max_commission = user_max_commission;
	}

	public void setUser_min_commission(String user_min_commission) {
		this.user_min_commission = user_min_commission;
	}

}
