// Stand-in for the Newland reader SDK (not available here): the reader's PIN keypad.
package com.newland.mtype.module.common.pin;

import com.newland.mtype.event.DeviceEventListener;

import java.util.concurrent.TimeUnit;

public interface PinInput {
	void startStandardPinInput(WorkingKey key, PinManageType manageType, AccountInputType inputType, String acctHash, int pinLen, byte[] padding,
			boolean enterEnabled, String display, int timeout, TimeUnit unit, DeviceEventListener<PinInputEvent> listener);

	void cancelPinInput();
}
