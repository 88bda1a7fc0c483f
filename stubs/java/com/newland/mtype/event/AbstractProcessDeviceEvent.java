// Stand-in for the Newland reader SDK (not available here): the end of a reader process (done, or cancelled by the user on the reader).
package com.newland.mtype.event;

public abstract class AbstractProcessDeviceEvent implements DeviceEvent {
	private final boolean success;

	protected AbstractProcessDeviceEvent(boolean success) {
		this.success = success;
	}

	public boolean isSuccess() {
		return success;
	}

	public boolean isUserCanceled() {
		return !success;
	}

	public Throwable getException() {
		return null;
	}
}
