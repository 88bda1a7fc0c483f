// Stand-in for the Newland reader SDK (not available here): a frame of the reader protocol.
package com.newland.me.device.data;

public class DeviceFrame {
}
