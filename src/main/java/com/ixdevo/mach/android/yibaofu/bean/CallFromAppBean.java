/*
 * Carries thirteen String fields with a getter and setter each and no checks. They cover what the
 * call is for, client content and order id, a mach id, a callback URL, a partner id, a pay amount,
 * a screen show type, a timestamp, a token with its sign, and a user name and password. Every
 * field starts as null.
 */
package com.ixdevo.mach.android.yibaofu.bean;

public class CallFromAppBean {

	private String call_for;
	private String client_content;
	private String client_order_id;
	private String mach_id;
	/**
	 * Stored as given; nothing here checks its form.
	 */
	private String openpos_callback_url;
	private String partner_id;
	/**
	 * pay_amount is text; no conversion, range or sign check happens here.
	 */
	private String pay_amount;
	/**
	 * A String, unlike the int show type codes of ApplicationCofirmDialogShowItem.
	 */
	private String screen_show_type;
	/**
	 * timestamp, token and token_sign sit side by side; this class neither computes nor verifies
	 * the sign.
	 */
	private String timestamp;
	private String token;
	private String token_sign;
	private String user_name;
	/**
	 * Held as a plain String and returned as is by getUser_pwd.
	 */
	private String user_pwd;

	public String getCall_for() {
		return call_for;
	}

	public String getClient_content() {
		return client_content;
	}

	public String getClient_order_id() {
		return client_order_id;
	}

	public String getMach_id() {
		return mach_id;
	}

	public String getOpenpos_callback_url() {
		return openpos_callback_url;
	}

	public String getPartner_id() {
		return partner_id;
	}

	public String getPay_amount() {
		return pay_amount;
	}

	public String getScreen_show_type() {
		return screen_show_type;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getToken() {
		return token;
	}

	public String getToken_sign() {
		return token_sign;
	}

	public String getUser_name() {
		return user_name;
	}

	public String getUser_pwd() {
		return user_pwd;
	}

	public void setCall_for(String call_for) {
		this.call_for = call_for;
	}

	public void setClient_content(String client_content) {
		this.client_content = client_content;
	}

	public void setClient_order_id(String client_order_id) {
		this.client_order_id = client_order_id;
	}

	public void setMach_id(String mach_id) {
		this.mach_id = mach_id;
	}

	public void setOpenpos_callback_url(String openpos_callback_url) {
		this.openpos_callback_url = openpos_callback_url;
	}

	public void setPartner_id(String partner_id) {
		this.partner_id = partner_id;
	}

	public void setPay_amount(String pay_amount) {
		this.pay_amount = pay_amount;
	}

	public void setScreen_show_type(String screen_show_type) {
		this.screen_show_type = screen_show_type;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setToken_sign(String token_sign) {
		this.token_sign = token_sign;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public void setUser_pwd(String user_pwd) {
		this.user_pwd = user_pwd;
	}

}
