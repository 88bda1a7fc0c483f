/*
 * Wraps the list of SMS templates, each item carrying an id and the message content shown in the
 * sample below.
 */
package com.ixdevo.mach.android.yibaofu.bean;

import java.util.ArrayList;

public class QuerySmsStoreSmsTemplateBean extends BaseBean {
//	"list":[{"FId":"1","FSmsContent":"亲，由于下月国庆和中秋佳节即将来临，本店特推出五折促销特惠，另赠送您30元代金券，欢迎再次光临我店，下面是您的店铺实际数据，请备注。"}]
	
	private ArrayList<SmsStoreSmsTemplateItemBean> list;

	public ArrayList<SmsStoreSmsTemplateItemBean> getList() {
		return list;
	}

	public void setList(ArrayList<SmsStoreSmsTemplateItemBean> list) {
		this.list = list;
	}
	
}
