/*
 * Carries a balance query result as strings: the two balances, the card id, type and bank, and
 * ic_field_55.
 */
package com.ixdevo.mach.android.yibaofu.bean;

/**
 * 查询余额
 * 	返回参数：account_balance|available_balance|card_id|card_type|card_bank|ic_field_55
 */
public class QueryBalanceResultBean extends BaseBean {
	/**
	 * 账面余额
	 */
	private String account_balance;
	/**
	 * 可用余额
	 */
	private String available_balance;
	/**
	 * Balances and card values stay as given strings; nothing here parses amounts or checks card
	 * data.
	 */
	private String card_id;
	/**
	 * 借记卡 贷记卡
	 */
	private String card_type;
	private String ic_field_55;
	private String card_bank;
	
	public String getAccount_balance() {
		return account_balance;
	}
	public String getAvailable_balance() {
		return available_balance;
	}
	public String getCard_id() {
		return card_id;
	}
	public String getCard_type() {
		return card_type;
	}

	public String getIc_field_55() {
		return ic_field_55;
	}
	public void setAccount_balance(String account_balance) {
		this.account_balance = account_balance;
	}
	public void setAvailable_balance(String available_balance) {
		this.available_balance = available_balance;
	}
	public void setCard_id(String card_id) {
		this.card_id = card_id;
	}
	public void setCard_type(String card_type) {
		this.card_type = card_type;
	}
	public void setIc_field_55(String ic_field_55) {
		this.ic_field_55 = ic_field_55;
	}
	public String getCard_bank() {
		return card_bank;
	}
	public void setCard_bank(String card_bank) {
		this.card_bank = card_bank;
	}
	
}
