/*
 * Holds the PayConfig currently in use and the list of choices; the two are set separately, so
 * nowUsed need not be in the list.
 */
package com.ixdevo.mach.android.yibaofu.bean;

import java.util.ArrayList;
import java.util.List;

public class PayConfigSelectBean {
	
	private PayConfig nowUsed;
	
	private List<PayConfig> list;

	public List<PayConfig> getList() {
		// Creates an empty list on first use, so this getter never returns null, even after
		// setList(null).
		if(list == null)
		{
			list = new ArrayList<PayConfig>();
		}
		return list;
	}

	public PayConfig getNowUsed() {
		return nowUsed;
	}

	public void setList(List<PayConfig> list) {
		this.list = list;
	}

	public void setNowUsed(PayConfig nowUsed) {
		this.nowUsed = nowUsed;
	}
	
	
	

}
