// Stand-in for the Newland reader SDK (not available here): packs and unpacks EMV device frames.
package com.newland.mtypex.iso.tlv.emv;

import com.newland.me.device.data.DeviceFrame;

public interface EmvPackager {
	byte[] pack(DeviceFrame frame);

	<T> T unpack(byte[] data, Class<T> type, T target);
}
