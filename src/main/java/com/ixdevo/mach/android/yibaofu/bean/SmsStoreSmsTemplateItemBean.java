/*
 * Holds one SMS template with an id and message content, both kept as plain strings.
 */
package com.ixdevo.mach.android.yibaofu.bean;

public class SmsStoreSmsTemplateItemBean {
//	"list":[{"FId":"1","FSmsContent":"亲，由于下月国庆和中秋佳节即将来临，本店特推出五折促销特惠，另赠送您30元代金券，欢迎再次光临我店，下面是您的店铺实际数据，请备注。"}]
	
	private String FId;
	private String FSmsContent;

	public String getFId() {
		return FId;
	}

	public String getFSmsContent() {
		return FSmsContent;
	}

	public void setFId(String fId) {
		FId = fId;
	}

	public void setFSmsContent(String fSmsContent) {
		FSmsContent = fSmsContent;
	}

	
	
}
