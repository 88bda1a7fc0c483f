/*
 * Combines a version string with a bank list and a branch list, matching the sample query_result
 * shape shown below.
 */
package com.ixdevo.mach.android.yibaofu.bean;

import java.util.List;

public class QueryCardTransAllDataBean extends BaseBean {
//	"query_result" : {
//		"ver" : 1,
//		"banks":[{"bankcode":"01050000","bankname":"建设银行","quickpayflag":1}],
//		"branchs":[{"bankcode":"","branchcode":"","branchname":""}]
//	}
	
	private String ver;
	/**
	 * Uses the same item types as the separate bank list and branch beans, so data can move
	 * between them without conversion.
	 */
	private List<CardTransBankInfoItem> banks;
	private List<CardTranBankBranchItem> branchs;
	public String getVer() {
		return ver;
	}
	public List<CardTransBankInfoItem> getBanks() {
		return banks;
	}
	public List<CardTranBankBranchItem> getBranchs() {
		return branchs;
	}
	public void setVer(String ver) {
		this.ver = ver;
	}
	public void setBanks(List<CardTransBankInfoItem> banks) {
		this.banks = banks;
	}
	public void setBranchs(List<CardTranBankBranchItem> branchs) {
		this.branchs = branchs;
	}
	
	
}
