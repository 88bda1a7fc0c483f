/*
 * Result bean for getUserLoginContentAd in Function2Bean, holding four strings that are set and
 * read back unchanged.
 */
package com.ixdevo.mach.android.yibaofu.bean;

public class GetUserLoginContentAdResultBean extends BaseBean {
	
	private String android_img_url;
	
	private String jmp_url;
	
	/**
	 * show_flag and version are plain strings; nothing here turns them into a boolean or compares
	 * versions.
	 */
	private String show_flag;
	
	private String version;

	public String getAndroid_img_url() {
		return android_img_url;
	}

	public String getJmp_url() {
		return jmp_url;
	}

	public String getShow_flag() {
		return show_flag;
	}

	public String getVersion() {
		return version;
	}

	public void setAndroid_img_url(String android_img_url) {
		this.android_img_url = android_img_url;
	}

	public void setJmp_url(String jmp_url) {
		this.jmp_url = jmp_url;
	}

	public void setShow_flag(String show_flag) {
		this.show_flag = show_flag;
	}

	public void setVersion(String version) {
		this.version = version;
	}
	
	

}
