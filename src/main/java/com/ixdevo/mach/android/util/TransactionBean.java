/*
 * Keeps transaction fields as plain strings and ints behind getters and setters, storing each
 * value as given with no validation, trimming or conversion. getKsn is the one accessor without a
 * field; it reads CardReaderThread.getProductSn on every call.
 */
package com.ixdevo.mach.android.util;

/**
 * Plain holder for one card read (the swipe or IC card data). Unset strings stay null, except
 * remark, which starts as "".
 */
public class TransactionBean {
	private String merchantNo = null;
	private String terminalNo = null;
	private String batchNo;
	private String cardNo = null;
	/**
	 * The amount is kept as text exactly as set; no numeric format is checked here.
	 */
	private String amount = null;
	/**
	 * The date and time are not parsed, so any string is accepted.
	 */
	private String dateTime = null;
	private String traceNo;
	private String referenceNo = null;
	/**
	 * status, retryCount and errorCode start at 0 and have setters but no getters in this class.
	 */
	private int status = 0;
	private int retryCount = 0;
	private int errorCode = 0;
	private String remark = "";

	public String getMerchantNo() {
		return merchantNo;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setMerchantNo(String merchantNo) {
		this.merchantNo = merchantNo;
	}

	public void setRawData(byte[] data) {
	}

	public String getTerminalNo() {
		return terminalNo;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	public void setTerminalNo(String terminalNo) {
		this.terminalNo = terminalNo;
	}

	public String getCardNo() {
		return cardNo;
	}

	/**
	 * The parameter name differs from the field, but the value is stored unchanged in errorCode.
	 */
	public void setErrorCode(int returnCodeType) {
		this.errorCode = returnCodeType;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public String getReferenceNo() {
		return referenceNo;
	}

	/**
	 * Stores refno unchanged as referenceNo, which getReferenceNo returns.
	 */
	public void setReferenceNo(String refno) {
		this.referenceNo = refno;
	}

	public String getBatchNo() {
		return batchNo;
	}

	public void setBatchNo(String batchNo) {
		this.batchNo = batchNo;
	}

	public String getTraceNo() {
		return traceNo;
	}

	public void setTraceNo(String traceNo) {
		this.traceNo = traceNo;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	// 读卡数据: tracks, PIN block and the IC card's field 55 (online and final), plus the reply
	// field 55 from the server for the second issuance.
	private String track2, track3, pinBlock, icData, emvData, cardSequenceNumber, issuerResponse, cardType;

	/**
	 * Each pair below reads and writes one field directly; null is accepted and returned as is.
	 */
	public String getTrack2() { return track2; }
	public void setTrack2(String track2) { this.track2 = track2; }
	public String getTrack3() { return track3; }
	public void setTrack3(String track3) { this.track3 = track3; }
	public String getPinBlock() { return pinBlock; }
	public void setPinBlock(String pinBlock) { this.pinBlock = pinBlock; }
	public String getIcData() { return icData; }
	/**
	 * This setter writes icData, which getIcData returns; emvData has its own separate setter.
	 */
	public void setOnlineEmvData(String icData) { this.icData = icData; }
	public String getEmvData() { return emvData; }
	public void setEmvData(String emvData) { this.emvData = emvData; }
	public String getCardSequenceNumber() { return cardSequenceNumber; }
	public void setCardSequenceNumber(String cardSequenceNumber) { this.cardSequenceNumber = cardSequenceNumber; }
	public String getIssuerResponse() { return issuerResponse; }
	/**
	 * Writes issuerResponse, so the value set here comes back from getIssuerResponse.
	 */
	public void setIcField55(String issuerResponse) { this.issuerResponse = issuerResponse; }
	public String getCardType() { return cardType; }

	/**
	 * The reader's KSN, which the reader code keeps as its product serial.
	 */
	public String getKsn() { return CardReaderThread.getProductSn(); }
}
