/*
 * Holds one SMS package with an id and title, both strings even though the sample shows FId as a
 * number.
 */
package com.ixdevo.mach.android.yibaofu.bean;

public class SmsStorePackegeItemBean {
//	"FId":1,
//	"FPackagesTitle":"短信营销爆款特惠套餐"
	
	private String FId;
	private String FPackagesTitle;

	public String getFId() {
		return FId;
	}

	public String getFPackagesTitle() {
		return FPackagesTitle;
	}

	public void setFId(String fId) {
		FId = fId;
	}

	public void setFPackagesTitle(String fPackagesTitle) {
		FPackagesTitle = fPackagesTitle;
	}

	
}
