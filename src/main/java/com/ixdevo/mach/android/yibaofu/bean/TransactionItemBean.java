/*
 * Carries one transaction record as plain string fields and maps its wx_flag code to a display
 * label. Three code and label pairs name the payment kinds: "1" for WeChat, "2" for Alipay and "0"
 * for card. Only getWx_flag_text reads a field to compute a result; every other getter and setter
 * simply returns or stores its field. The list bean for transaction order queries holds items of
 * this type.
 */
package com.ixdevo.mach.android.yibaofu.bean;

public class TransactionItemBean extends BaseBean {

	// 微信交易
	public static final String ORDER_WX = "1";
	/**
	 * The label constants are what getWx_flag_text returns; changing one changes the text shown
	 * for that payment kind.
	 */
	public static final String ORDER_WX_TEXT = "微信支付";
	// 支付宝交易
	public static final String ORDER_ALIPAY = "2";
	public static final String ORDER_ALIPAY_TEXT = "支付宝支付";
	// 普通交易
	public static final String ORDER_CARD = "0";
	public static final String ORDER_CARD_TEXT = "刷卡支付";

	/**
	 * All record fields are strings, including amount, latitude and longitude, so nothing here
	 * parses or range-checks them; unset fields stay null.
	 */
	private String authorize_code;
	private String pinpad_id;
	private String transaction_id;
	private String reference_number;
	private String card_id;
	private String card_type;
	private String income_bank_id;
	private String owner_name;
	private String card_valid;
	private String trade_date;
	private String time;
	private String amount;
	private String goods_name;
	private String goods_type;
	private String goods_detail;
	private String state;
	private String latitude;
	private String longitude;
	private String pay_order_id;
	private String cups_flag;
	private String cups_merchant_id;
	private String cups_merchant_name;
	private String merchant_number;
	private String wx_flag;
	private String trans_seq;
	private String card_holder_sign;
	private String pos_batch_no;
	private String settle_status;
	private String pinpad_uuid;
	/**
	 * Unlike the other fields, this name starts with an upper-case prefix, and its accessors keep
	 * that spelling.
	 */
	private String F_card_bank;

	/**
	 * Getters below return the stored string with no default, so callers must handle null.
	 */
	public String getAmount() {
		return amount;
	}
	public String getAuthorize_code() {
		return authorize_code;
	}
	public String getCard_holder_sign() {
		return card_holder_sign;
	}
	public String getCard_id() {
		return card_id;
	}
	public String getCard_type() {
		return card_type;
	}
	public String getCard_valid() {
		return card_valid;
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
	public String getF_card_bank() {
		return F_card_bank;
	}
	public String getGoods_detail() {
		return goods_detail;
	}
	public String getGoods_name() {
		return goods_name;
	}
	public String getGoods_type() {
		return goods_type;
	}
	public String getIncome_bank_id() {
		return income_bank_id;
	}
	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getMerchant_number() {
		return merchant_number;
	}

	public String getOwner_name() {
		return owner_name;
	}
	public String getPay_order_id() {
		return pay_order_id;
	}
	public String getPinpad_id() {
		return pinpad_id;
	}
	public String getPinpad_uuid() {
		return pinpad_uuid;
	}
	public String getPos_batch_no() {
		return pos_batch_no;
	}
	public String getReference_number() {
		return reference_number;
	}
	public String getSettle_status() {
		return settle_status;
	}
	public String getState() {
		return state;
	}
	public String getTime() {
		return time;
	}
	public String getTrade_date() {
		return trade_date;
	}
	public String getTrans_seq() {
		return trans_seq;
	}
	public String getTransaction_id() {
		return transaction_id;
	}

	/**
	 * 
	 * @return 交易类型
	 */
	public String getWx_flag() {
		return wx_flag;
	}

	/**
	 * Checks for null before each equals call, so a null wx_flag cannot throw. "1" gives the
	 * WeChat label, "2" gives the Alipay label, and any other value, including "0", null or "5",
	 * falls through to the card label.
	 */
	public String getWx_flag_text() {
		return wx_flag != null && wx_flag.equals(ORDER_WX) ? ORDER_WX_TEXT : wx_flag != null && wx_flag.equals(ORDER_ALIPAY) ? ORDER_ALIPAY_TEXT : ORDER_CARD_TEXT;
	}

	/**
	 * Setters store the given value unchanged; setting wx_flag to anything other than "1" or "2"
	 * makes the label read as card payment.
	 */
	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setAuthorize_code(String authorize_code) {
		this.authorize_code = authorize_code;
	}

	public void setCard_holder_sign(String card_holder_sign) {
		this.card_holder_sign = card_holder_sign;
	}

	public void setCard_id(String card_id) {
		this.card_id = card_id;
	}

	public void setCard_type(String card_type) {
		this.card_type = card_type;
	}

	public void setCard_valid(String card_valid) {
		this.card_valid = card_valid;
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

	public void setF_card_bank(String f_card_bank) {
		F_card_bank = f_card_bank;
	}

	public void setGoods_detail(String goods_detail) {
		this.goods_detail = goods_detail;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public void setGoods_type(String goods_type) {
		this.goods_type = goods_type;
	}

	public void setIncome_bank_id(String income_bank_id) {
		this.income_bank_id = income_bank_id;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setMerchant_number(String merchant_number) {
		this.merchant_number = merchant_number;
	}

	public void setOwner_name(String owner_name) {
		this.owner_name = owner_name;
	}

	public void setPay_order_id(String pay_order_id) {
		this.pay_order_id = pay_order_id;
	}

	public void setPinpad_id(String pinpad_id) {
		this.pinpad_id = pinpad_id;
	}

	public void setPinpad_uuid(String pinpad_uuid) {
		this.pinpad_uuid = pinpad_uuid;
	}

	public void setPos_batch_no(String pos_batch_no) {
		this.pos_batch_no = pos_batch_no;
	}

	public void setReference_number(String reference_number) {
		this.reference_number = reference_number;
	}

	public void setSettle_status(String settle_status) {
		this.settle_status = settle_status;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setTrade_date(String trade_date) {
		this.trade_date = trade_date;
	}

	public void setTrans_seq(String trans_seq) {
		this.trans_seq = trans_seq;
	}

	public void setTransaction_id(String transaction_id) {
		this.transaction_id = transaction_id;
	}

	/**
	 * Affects getWx_flag_text on its next call, because the label is computed on each call rather
	 * than stored.
	 */
	public void setWx_flag(String wx_flag) {
		this.wx_flag = wx_flag;
	}


}
