package com.ixdevo.mach.android.util;

/**
 * Plain holder for one transaction. Unset strings stay null, except remark, which starts as "".
 */
public class TransactionBean {
	private String merchantNo = null;
	private String terminalNo = null;
	private String batchNo;
	private String cardNo = null;
	private String amount = null;
	private String dateTime = null;
	private String traceNo;
	private String referenceNo = null;
	/**
	 * status, retryCount and errorCode default to 0 until set.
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

	/**
	 * Both shutdown handlers reset this to 0 on exit.
	 */
	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	public void setTerminalNo(String terminalNo) {
		this.terminalNo = terminalNo;
	}

	public String getCardNo() {
		return cardNo;
	}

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
}
