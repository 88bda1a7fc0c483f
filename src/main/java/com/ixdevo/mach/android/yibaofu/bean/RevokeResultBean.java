/*
 * Holds only the pinpad_uuid returned when a card transaction is revoked.
 */
package com.ixdevo.mach.android.yibaofu.bean;

/**
 * 撤销银行卡交易
 * 	返回参数：pinpad_uuid
 */
public class RevokeResultBean extends BaseBean {
	private String pinpad_uuid;

	public String getPinpad_uuid() {
		return pinpad_uuid;
	}

	public void setPinpad_uuid(String pinpad_uuid) {
		this.pinpad_uuid = pinpad_uuid;
	}
	
}
