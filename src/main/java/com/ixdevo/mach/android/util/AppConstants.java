/*
 * Holds one transaction as plain fields. A new payment starts from the empty constructor and is
 * filled by setters. An order from a query is copied in one step by the TransactionItemBean
 * constructor. Several getters are named differently from their setters and from the field, so
 * pair them by field: for example getReferId reads referenceNumber and getTerminalId reads
 * pinpadUuid. Latitude and longitude fall back to the current location when unset. The signature
 * picture is decoded from its Base64 text on first request and then cached.
 */
package com.ixdevo.mach.android.util;

import android.graphics.Bitmap;

import com.ixdevo.android.lepos.LeposEncoder;
import com.ixdevo.mach.android.yibaofu.bean.TransactionItemBean;

/**
 * 当前交易记录: the order being paid, its pay result, or the order picked from the order list.
 * Amounts are in fen. The constants are the state codes kept in it.
 */
public class AppConstants {
	/**
	 * getTransactionStatus compares stateCode against these two codes; any other state code, null
	 * included, shows as an empty status.
	 */
	public static final String TRANS_STATE_PAID = "0";
	public static final String TRANS_STATE_REVOKED = "1";
	/**
	 * This code is checked against typeCode, not stateCode. It has the same text "1" as
	 * TRANS_STATE_REVOKED, so the two constants must not be swapped.
	 */
	public static final String TYPE_NOT_CANCELABLE = "1";
	/**
	 * Takes its value from TransactionItemBean.ORDER_WX, so it changes whenever that constant
	 * changes.
	 */
	public static final String SCAN_PAY_TYPE = TransactionItemBean.ORDER_WX;

	/**
	 * Fen as an int. It stays 0 when it is never set or when the order's amount text cannot be
	 * parsed.
	 */
	private int amount;
	private String orderId, merchantId, authorizeCode, cardBank, cardId, cardType, cardValid;
	private String referenceNumber, transactionTime, pinpadUuid, ownerName, incomeBankId, transSeq;
	private String merchantNumber, cupsFlag, cupsMerchantId, cupsMerchantName, transactionType;
	private String stateCode, typeCode, posBatchNo, goodsName, goodsDetail, goodsType;
	private String latitude, longitude, signatureData;
	/**
	 * Cache for getSignatureBitmap. It is null until that method decodes signatureData or
	 * setSignatureBitmap stores a picture.
	 */
	private Bitmap signatureBitmap;

	/**
	 * Record for a payment still in progress; every field stays unset until its setter runs.
	 */
	public AppConstants() {
	}

	/**
	 * 由订单查询结果生成交易记录
	 */
	public AppConstants(TransactionItemBean order) {
		// A null or non-integer amount makes parseInt throw, and the catch leaves amount at 0. For
		// example, "1250" gives 1250 fen, while "12.50" gives 0.
		try {
			amount = Integer.parseInt(order.getAmount());
		} catch (Exception e) {
		}
		orderId = order.getPay_order_id();
		authorizeCode = order.getAuthorize_code();
		cardBank = order.getF_card_bank();
		cardId = order.getCard_id();
		cardType = order.getCard_type();
		cardValid = order.getCard_valid();
		referenceNumber = order.getReference_number();
		transactionTime = order.getTime();
		pinpadUuid = order.getPinpad_uuid();
		ownerName = order.getOwner_name();
		incomeBankId = order.getIncome_bank_id();
		transSeq = order.getTrans_seq();
		merchantNumber = order.getMerchant_number();
		cupsFlag = order.getCups_flag();
		cupsMerchantId = order.getCups_merchant_id();
		cupsMerchantName = order.getCups_merchant_name();
		// Keeps the display text for the pay flag, not the raw flag. setPayType stores the same
		// form.
		transactionType = order.getWx_flag_text();
		stateCode = order.getState();
		// The settle status fills typeCode. setTransType writes the same field from an int.
		typeCode = order.getSettle_status();
		posBatchNo = order.getPos_batch_no();
		goodsName = order.getGoods_name();
		goodsDetail = order.getGoods_detail();
		goodsType = order.getGoods_type();
		latitude = order.getLatitude();
		longitude = order.getLongitude();
		signatureData = order.getCard_holder_sign();
	}

	public int getAmount() { return amount; }
	public void setAmount(int amount) { this.amount = amount; }
	/**
	 * Formatting from fen to yuan text is left to PaymentUtils.fenToYuanString.
	 */
	public String getAmountText() { return PaymentUtils.fenToYuanString(amount); }
	/**
	 * Reads the same field as getAmount, as decimal text: 1250 gives "1250". setPayAmount below
	 * writes the same field as setAmount.
	 */
	public String getPayAmount() { return String.valueOf(amount); }
	public void setPayAmount(int payAmount) { amount = payAmount; }
	public String getOrderId() { return orderId; }
	public void setPayOrderId(String orderId) { this.orderId = orderId; }
	public String getMerchantId() { return merchantId; }
	public void setMerchantId(String merchantId) { this.merchantId = merchantId; }
	/**
	 * Reads authorizeCode, the field that setAuthorizeCode writes.
	 */
	public String getAuthorizationNo() { return authorizeCode; }
	public void setAuthorizeCode(String authorizeCode) { this.authorizeCode = authorizeCode; }
	public String getBankName() { return cardBank; }
	public void setCardBank(String cardBank) { this.cardBank = cardBank; }
	public String getCardId() { return cardId; }
	public void setCardId(String cardId) { this.cardId = cardId; }
	public String getCardType() { return cardType; }
	public String getCardValidateDate() { return cardValid; }
	public void setCardValid(String cardValid) { this.cardValid = cardValid; }
	public String getReferId() { return referenceNumber; }
	public void setReferenceNumber(String referenceNumber) { this.referenceNumber = referenceNumber; }
	public String getTransactionTime() { return transactionTime; }
	public void setTransactionTime(String transactionTime) { this.transactionTime = transactionTime; }
	/**
	 * Returns pinpadUuid, the field that setPinpadUuid writes. It is not the reader serial kept in
	 * MachCredentials.
	 */
	public String getTerminalId() { return pinpadUuid; }
	public void setPinpadUuid(String pinpadUuid) { this.pinpadUuid = pinpadUuid; }
	public String getOwnerName() { return ownerName; }
	public void setOwnerName(String ownerName) { this.ownerName = ownerName; }
	public String getIncomeBankId() { return incomeBankId; }
	public void setIncomeBankId(String incomeBankId) { this.incomeBankId = incomeBankId; }
	public String getTransSeq() { return transSeq; }
	public void setTransSeq(String transSeq) { this.transSeq = transSeq; }
	/**
	 * Returns merchantNumber. merchantId is a separate field, read by getMerchantId.
	 */
	public String getUserMachId() { return merchantNumber; }
	public void setMerchantNumber(String merchantNumber) { this.merchantNumber = merchantNumber; }

	/**
	 * 银联商户信息: when the flag is "1" the CUPS merchant name and id stand for the merchant.
	 */
	public boolean hasMachInfo() { return "1".equals(cupsFlag); }
	/**
	 * Only the exact text "1" turns hasMachInfo on; null or any other flag leaves it off.
	 */
	public void setCupsFlag(String cupsFlag) { this.cupsFlag = cupsFlag; }
	public String getMachName() { return cupsMerchantName; }
	public void setCupsMerchantName(String cupsMerchantName) { this.cupsMerchantName = cupsMerchantName; }
	public String getMachId() { return cupsMerchantId; }
	public void setCupsMerchantId(String cupsMerchantId) { this.cupsMerchantId = cupsMerchantId; }

	public String getTransactionType() { return transactionType; }
	public void setTransactionType(String transactionType) { this.transactionType = transactionType; }

	/**
	 * 支付方式 as in TransactionItemBean.wx_flag: "1" WeChat, "2" Alipay; it names the type.
	 */
	public void setPayType(String payType) {
		// A temporary bean is built only to reuse its flag-to-text mapping. For example,
		// setPayType("1") stores the same text that an order with wx_flag "1" would give.
		TransactionItemBean order = new TransactionItemBean();
		order.setWx_flag(payType);
		transactionType = order.getWx_flag_text();
	}

	/**
	 * For example, setTransType(1) stores "1", the value of TYPE_NOT_CANCELABLE.
	 */
	public void setTransType(int transType) { typeCode = String.valueOf(transType); }
	public String getTypeCode() { return typeCode; }
	public String getStateCode() { return stateCode; }
	public void setTransState(String stateCode) { this.stateCode = stateCode; }

	/**
	 * A state of "0" gives 交易成功 and "1" gives 已撤销. Null or any other code gives "".
	 */
	public String getTransactionStatus() {
		if (TRANS_STATE_PAID.equals(stateCode)) return "交易成功";
		if (TRANS_STATE_REVOKED.equals(stateCode)) return "已撤销";
		return "";
	}

	public String getPosBatchNo() { return posBatchNo; }
	public String getGoodsName() { return goodsName; }
	public void setGoodsName(String goodsName) { this.goodsName = goodsName; }
	public String getGoodsDetail() { return goodsDetail; }
	public void setGoodsDetail(String goodsDetail) { this.goodsDetail = goodsDetail; }
	public String getGoodsType() { return goodsType; }
	public void setGoodsType(String goodsType) { this.goodsType = goodsType; }

	/**
	 * A new transaction has no position of its own; it takes the current one.
	 */
	public String getLatitude() { return latitude != null ? latitude : LocationHelper.getLatitudeText(); }
	/**
	 * The fallback happens only on null, and also for orders that arrived without coordinates. An
	 * empty string is returned as it is.
	 */
	public String getLongitude() { return longitude != null ? longitude : LocationHelper.getLongitudeText(); }

	public Bitmap getSignatureBitmap() {
		// The picture is decoded only while no bitmap is cached, and null or empty data returns
		// null. If decodeBitmap yields null, the decode is tried again on the next call.
		if (signatureBitmap == null && signatureData != null && !signatureData.equals("")) {
			byte[] data = LeposEncoder.decode(signatureData);
			signatureBitmap = PaymentUtils.decodeBitmap(data);
		}
		return signatureBitmap;
	}

	/**
	 * A stored bitmap wins over signatureData. Calling setSignatureData after a bitmap is cached
	 * does not change what getSignatureBitmap returns.
	 */
	public void setSignatureBitmap(Bitmap signatureBitmap) { this.signatureBitmap = signatureBitmap; }
	public void setSignatureData(String signatureData) { this.signatureData = signatureData; }
}
