/*
 * Holds a version string and a bank list; the sample shows ver as the number 1, but it is stored
 * here as a string.
 */
package com.ixdevo.mach.android.yibaofu.bean;

import java.util.List;

public class QueryCardTransBankListBean extends BaseBean {
//	"ver" : 1,
//	"banks":[{"bankcode":"01050000","bankname":"建设银行","quickpayflag":1}]
	
	private String ver;
	private List<CardTransBankInfoItem> banks;
	public String getVer() {
		return ver;
	}
	public List<CardTransBankInfoItem> getBanks() {
		return banks;
	}
	public void setVer(String ver) {
		this.ver = ver;
	}
	public void setBanks(List<CardTransBankInfoItem> banks) {
		this.banks = banks;
	}
	
}
