/*
 * Holds a list of per-bank settle time items; the comment below gives the codes 0 to 3 that
 * settletime uses.
 */
package com.ixdevo.mach.android.yibaofu.bean;

import java.util.List;

public class QueryCardTransBankSettleTimeInfoBean extends BaseBean {
//	"banks" : [{
//        "bankcode" : "03080000",
//        "settletime" : 1//invaltime失效：0，workday到账金额为工作日1，halfday自然日且22点之前2，full自然日且22点之后3
//}]
	private List<CardTranBankSettleTimeItem> banks;

	
	public List<CardTranBankSettleTimeItem> getBanks() {
		return banks;
	}

	public void setBanks(List<CardTranBankSettleTimeItem> banks) {
		this.banks = banks;
	}
	
}
