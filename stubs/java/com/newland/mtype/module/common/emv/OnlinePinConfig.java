// Stand-in for the Newland reader SDK (not available here): how the reader's keypad takes an online PIN during EMV (plain: only its length is used).
package com.newland.mtype.module.common.emv;

import com.newland.mtype.module.common.pin.PinManageType;
import com.newland.mtype.module.common.pin.WorkingKey;

public class OnlinePinConfig {
	private int inputMaxLen;

	public int getInputMaxLen() {
		return inputMaxLen;
	}

	public void setInputMaxLen(int inputMaxLen) {
		this.inputMaxLen = inputMaxLen;
	}

	public void setPinPadding(byte[] padding) {
	}

	public void setWorkingKey(WorkingKey key) {
	}

	public void setPinManageType(PinManageType type) {
	}

	public void setDisplayContent(String content) {
	}

	public void setTimeout(int timeout) {
	}

	public void setEnterEnabled(boolean enabled) {
	}
}
