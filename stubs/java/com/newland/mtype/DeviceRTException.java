// Stand-in for the Newland reader SDK (not available here): a reader failure with its code.
package com.newland.mtype;

public class DeviceRTException extends RuntimeException {
	public DeviceRTException(int code, String msg) {
		super(code + ": " + msg);
	}

	public DeviceRTException(int code, String msg, Throwable cause) {
		super(code + ": " + msg, cause);
	}
}
