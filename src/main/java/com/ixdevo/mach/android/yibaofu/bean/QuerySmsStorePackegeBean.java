/*
 * Wraps the list of SMS packages, each item holding an id and a title as in the sample below.
 */
package com.ixdevo.mach.android.yibaofu.bean;

import java.util.ArrayList;

public class QuerySmsStorePackegeBean extends BaseBean {
//	"list":[{
//	      	"FId":1,
//		  	"FPackagesTitle":"短信营销爆款特惠套餐"
//		}]
	
	private ArrayList<SmsStorePackegeItemBean> list;

	public ArrayList<SmsStorePackegeItemBean> getList() {
		return list;
	}

	public void setList(ArrayList<SmsStorePackegeItemBean> list) {
		this.list = list;
	}
	
}
