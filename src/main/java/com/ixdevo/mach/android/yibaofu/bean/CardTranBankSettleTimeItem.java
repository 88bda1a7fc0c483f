/*
 * Plain holder for four string fields with matching getters and setters; nothing is parsed or
 * checked, so settle_time stays raw text exactly as set.
 */
package com.ixdevo.mach.android.yibaofu.bean;

public class CardTranBankSettleTimeItem {

	private String b;
	
	private String bv;
	
	private String settle_time;
	
	/**
	 * is_realtime is a String, not a boolean, so a reader has to compare its text to find out what
	 * it holds.
	 */
	private String is_realtime;

	public String getB() {
		return b;
	}

	public String getBv() {
		return bv;
	}

	public String getIs_realtime() {
		return is_realtime;
	}

	public String getSettle_time() {
		return settle_time;
	}

	public void setB(String b) {
		this.b = b;
	}

	public void setBv(String bv) {
		this.bv = bv;
	}

	public void setIs_realtime(String is_realtime) {
		this.is_realtime = is_realtime;
	}

	public void setSettle_time(String settle_time) {
		this.settle_time = settle_time;
	}
	
	
}
