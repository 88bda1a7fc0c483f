/*
 * Plain holder for three string fields, br, bid and brv, each stored and returned by its own
 * setter and getter with no check or conversion.
 */
package com.ixdevo.mach.android.yibaofu.bean;

public class CardTranBankBranchItem {

	private String br;
	
	private String bid;
	
	private String brv;

	public String getBid() {
		return bid;
	}

	public String getBr() {
		return br;
	}

	public String getBrv() {
		return brv;
	}

	public void setBid(String bid) {
		this.bid = bid;
	}

	public void setBr(String br) {
		this.br = br;
	}

	public void setBrv(String brv) {
		this.brv = brv;
	}
	
	
}
