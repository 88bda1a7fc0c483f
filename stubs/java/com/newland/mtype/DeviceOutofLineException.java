// Stand-in for the Newland reader SDK (not available here): a call to a reader that is not connected.
package com.newland.mtype;

public class DeviceOutofLineException extends RuntimeException {
	public DeviceOutofLineException(String msg) {
		super(msg);
	}
}
