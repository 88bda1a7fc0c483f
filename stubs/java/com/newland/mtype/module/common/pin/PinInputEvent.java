// Stand-in for the Newland reader SDK (not available here): the PIN block typed on the reader's keypad (null when the user cancelled).
package com.newland.mtype.module.common.pin;

import com.newland.mtype.event.AbstractProcessDeviceEvent;

public class PinInputEvent extends AbstractProcessDeviceEvent {
	private final byte[] pin;

	public PinInputEvent(byte[] pin) {
		super(pin != null);
		this.pin = pin;
	}

	public byte[] getEncrypPin() {
		return pin;
	}
}
