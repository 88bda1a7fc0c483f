// Stand-in for the Newland reader SDK (not available here): a reader command that failed.
package com.newland.mtype;

public class DeviceInvokeException extends RuntimeException {
}
