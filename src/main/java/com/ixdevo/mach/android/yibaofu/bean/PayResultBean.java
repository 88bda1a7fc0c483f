/*
 * Holds the result of a card payment as plain string fields, one per key listed in the class
 * comment, plus merchant_number and transaction_id. It has no logic of its own: each getter
 * returns its field unchanged and each setter stores the given value unchanged, with no
 * validation, trimming or conversion. Any field that is never set stays null.
 */
package com.ixdevo.mach.android.yibaofu.bean;

/**
 * 	返回参数：pinpad_id|pinpad_uuid|reference_number|authorize_code|transaction_amount|transaction_time|card_id|card_type|income_bank_id|card_bank|owner_name|card_valid|ic_field_55|trans_seq|cups_flag|cups_merchant_id|cups_merchant_name|pay_order_id|merchant_id
 */
public class PayResultBean extends BaseBean {
	/**
	 * Fields from here through merchant_id follow the same order as the pipe-separated key list in
	 * the class comment. Values such as transaction_amount and transaction_time are kept as
	 * strings, so this class never parses or checks their format.
	 */
	private String pinpad_id;
	private String pinpad_uuid;
	private String reference_number;
	private String authorize_code;
	private String transaction_amount;
	private String transaction_time;
	private String card_id;
	private String card_type;
	private String income_bank_id;
	private String card_bank;
	private String owner_name;
	private String card_valid;
	private String ic_field_55;
	private String trans_seq;
	private String cups_flag;
	private String cups_merchant_id;
	private String cups_merchant_name;
	private String pay_order_id;
	private String merchant_id;
	/**
	 * These two fields are not in the class comment's key list but are held and accessed exactly
	 * like the others.
	 */
	private String merchant_number;
	private String transaction_id;
	/**
	 * Getters come first as a block; none of them substitutes a default, so a caller must handle
	 * null for any value that was never set.
	 */
	public String getPinpad_id() {
		return pinpad_id;
	}
	public String getPinpad_uuid() {
		return pinpad_uuid;
	}
	public String getReference_number() {
		return reference_number;
	}
	public String getAuthorize_code() {
		return authorize_code;
	}
	public String getTransaction_amount() {
		return transaction_amount;
	}
	public String getTransaction_time() {
		return transaction_time;
	}
	public String getCard_id() {
		return card_id;
	}
	public String getCard_type() {
		return card_type;
	}
	public String getIncome_bank_id() {
		return income_bank_id;
	}
	public String getCard_bank() {
		return card_bank;
	}
	public String getOwner_name() {
		return owner_name;
	}
	public String getCard_valid() {
		return card_valid;
	}
	public String getIc_field_55() {
		return ic_field_55;
	}
	public String getTrans_seq() {
		return trans_seq;
	}
	public String getCups_flag() {
		return cups_flag;
	}
	public String getCups_merchant_id() {
		return cups_merchant_id;
	}
	public String getCups_merchant_name() {
		return cups_merchant_name;
	}
	public String getPay_order_id() {
		return pay_order_id;
	}
	public String getMerchant_id() {
		return merchant_id;
	}
	/**
	 * Setters accept any string, including null or empty, and overwrite the previous value without
	 * checking it.
	 */
	public void setPinpad_id(String pinpad_id) {
		this.pinpad_id = pinpad_id;
	}
	public void setPinpad_uuid(String pinpad_uuid) {
		this.pinpad_uuid = pinpad_uuid;
	}
	public void setReference_number(String reference_number) {
		this.reference_number = reference_number;
	}
	public void setAuthorize_code(String authorize_code) {
		this.authorize_code = authorize_code;
	}
	public void setTransaction_amount(String transaction_amount) {
		this.transaction_amount = transaction_amount;
	}
	public void setTransaction_time(String transaction_time) {
		this.transaction_time = transaction_time;
	}
	public void setCard_id(String card_id) {
		this.card_id = card_id;
	}
	public void setCard_type(String card_type) {
		this.card_type = card_type;
	}
	public void setIncome_bank_id(String income_bank_id) {
		this.income_bank_id = income_bank_id;
	}
	public void setCard_bank(String card_bank) {
		this.card_bank = card_bank;
	}
	public void setOwner_name(String owner_name) {
		this.owner_name = owner_name;
	}
	public void setCard_valid(String card_valid) {
		this.card_valid = card_valid;
	}
	public void setIc_field_55(String ic_field_55) {
		this.ic_field_55 = ic_field_55;
	}
	public void setTrans_seq(String trans_seq) {
		this.trans_seq = trans_seq;
	}
	public void setCups_flag(String cups_flag) {
		this.cups_flag = cups_flag;
	}
	public void setCups_merchant_id(String cups_merchant_id) {
		this.cups_merchant_id = cups_merchant_id;
	}
	public void setCups_merchant_name(String cups_merchant_name) {
		this.cups_merchant_name = cups_merchant_name;
	}
	public void setPay_order_id(String pay_order_id) {
		this.pay_order_id = pay_order_id;
	}
	public void setMerchant_id(String merchant_id) {
		this.merchant_id = merchant_id;
	}
	
	
	/**
	 * Accessors for the two extra fields sit apart from the main block but behave the same way.
	 */
	public String getMerchant_number() {
		return merchant_number;
	}
	public void setMerchant_number(String merchant_number) {
		this.merchant_number = merchant_number;
	}
	public String getTransaction_id() {
		return transaction_id;
	}
	public void setTransaction_id(String transaction_id) {
		this.transaction_id = transaction_id;
	}
	
	
}
