// Stand-in for the Newland reader SDK (not available here): a reader event.
package com.newland.mtype.event;

public interface DeviceEvent {
}
