// Stand-in for the Newland reader SDK (not available here): how to reach a reader.
package com.newland.mtype.conn;

public interface DeviceConnParams {
}
