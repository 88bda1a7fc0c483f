// Stand-in for the Newland reader SDK (not available here): the event sent when the reader's connection closes.
package com.newland.mtype;

import com.newland.mtype.event.DeviceEvent;

public class ConnectionCloseEvent implements DeviceEvent {
}
