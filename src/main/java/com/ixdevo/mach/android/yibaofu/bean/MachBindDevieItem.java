/*
 * Plain pair of strings, uuid and pinpad_id, with getters and setters; it does not extend BaseBean
 * and performs no checks.
 */
package com.ixdevo.mach.android.yibaofu.bean;

public class MachBindDevieItem {

	private String uuid;
	
	private String pinpad_id;

	public String getPinpad_id() {
		return pinpad_id;
	}

	public String getUuid() {
		return uuid;
	}

	public void setPinpad_id(String pinpad_id) {
		this.pinpad_id = pinpad_id;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	
	
}
