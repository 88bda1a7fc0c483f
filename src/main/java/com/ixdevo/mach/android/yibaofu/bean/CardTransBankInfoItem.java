/*
 * Plain holder for seven string fields, stored and returned exactly as set with no validation;
 * unlike the result beans that Function2Bean registers, it does not extend BaseBean.
 */
package com.ixdevo.mach.android.yibaofu.bean;

public class CardTransBankInfoItem {

	/**
	 * The fields fall into pairs by name (b and bv, p and pv, c and cv) plus bid, but no code here
	 * ties any of them together.
	 */
	private String b;
	
	private String bid;
	
	private String bv;

	private String p;
	
	private String pv;
	
	private String c;
	
	private String cv;

	public String getB() {
		return b;
	}

	public String getBid() {
		return bid;
	}

	public String getBv() {
		return bv;
	}

	public String getC() {
		return c;
	}

	public String getCv() {
		return cv;
	}

	public String getP() {
		return p;
	}

	public String getPv() {
		return pv;
	}

	public void setB(String b) {
		this.b = b;
	}

	public void setBid(String bid) {
		this.bid = bid;
	}

	public void setBv(String bv) {
		this.bv = bv;
	}

	public void setC(String c) {
		this.c = c;
	}

	public void setCv(String cv) {
		this.cv = cv;
	}

	public void setP(String p) {
		this.p = p;
	}

	public void setPv(String pv) {
		this.pv = pv;
	}
	
	

}
