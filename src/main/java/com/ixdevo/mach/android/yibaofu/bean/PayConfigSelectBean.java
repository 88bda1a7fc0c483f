package com.ixdevo.mach.android.yibaofu.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the pay config now in use together with the list of choices.
 */
public class PayConfigSelectBean {
	
	private PayConfigBean nowUsed;
	
	private List<PayConfigBean> list;

	/**
	 * Never returns null; the empty list it creates is kept, so items added to it persist.
	 */
	public List<PayConfigBean> getList() {
		if(list == null)
		{
			list = new ArrayList<PayConfigBean>();
		}
		return list;
	}

	public PayConfigBean getNowUsed() {
		return nowUsed;
	}

	public void setList(List<PayConfigBean> list) {
		this.list = list;
	}

	public void setNowUsed(PayConfigBean nowUsed) {
		this.nowUsed = nowUsed;
	}
	
	
	

}
