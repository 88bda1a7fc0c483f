/*
 * Holds one device status record: a pinpad id, a pinpad serial, a status code and a MAC address.
 * The FLAG constants give the status codes it is checked against.
 */
package com.ixdevo.mach.android.yibaofu.bean;

public class BlutoothStatueBean {

	// 查询结果返回的是1 则为未绑定状态
	public static final String FLAG_NOT_BIND = "1";
	// 查询结果为2 则为被其他账号绑定
	public static final String FLAG_BIND_BY_OTHERS = "2";
	// 查询结果为0 则为本账号绑定
	public static final String FLAG_BIND_BY_SELF = "0";
	//查询结构为6 则为连接成功
	public static final String FLAG_CONNECT_OK = "6";
	//查询结构为10 则为设备报废
	public static final String FLAG_DAMAGED = "10";
	
	/**
	 * pinpadid, status and pinpadsn start as empty strings, so their getters do not return null
	 * before a setter runs; macAddress has no initializer and is null until set.
	 */
	private String pinpadid = "";
	/**
	 * A String code, so compare it with the FLAG constants using equals, not ==.
	 */
	private String status = ""; // 设备状态
	private String pinpadsn = "";
	private String macAddress;

	public String getMacAddress() {
		return macAddress;
	}

	public String getPinpadid() {
		return pinpadid;
	}

	public String getPinpadsn() {
		return pinpadsn;
	}

	public String getStatus() {
		return status;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public void setPinpadid(String pinpadid) {
		this.pinpadid = pinpadid;
	}

	public void setPinpadsn(String pinpadsn) {
		this.pinpadsn = pinpadsn;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
