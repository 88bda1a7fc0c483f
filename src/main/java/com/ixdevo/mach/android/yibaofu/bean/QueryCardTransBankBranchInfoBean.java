/*
 * Holds only the list of bank branches, each item carrying a bank code, branch code and branch
 * name.
 */
package com.ixdevo.mach.android.yibaofu.bean;

import java.util.List;

public class QueryCardTransBankBranchInfoBean extends BaseBean {
//	"branchs":[{"bankcode":"","branchcode":"","branchname":""}]
	
	private List<CardTranBankBranchItem> branchs;

	
	public List<CardTranBankBranchItem> getBranchs() {
		return branchs;
	}

	public void setBranchs(List<CardTranBankBranchItem> branchs) {
		this.branchs = branchs;
	}
	
}
