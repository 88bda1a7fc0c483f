// Stand-in for the Newland reader SDK (not available here): a list of BER-TLV tags (EMV data).
package com.newland.mtype.tlv;

import com.newland.mtype.util.ISOUtils;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class TLVPackage {
	private final Map<Integer, byte[]> values = new LinkedHashMap<Integer, byte[]>();

	public void append(int tag, byte[] value) {
		values.put(tag, value);
	}

	public byte[] getValue(int tag) {
		return values.get(tag);
	}

	/** The value in hex, null when the tag is absent. */
	public String getString(int tag) {
		byte[] v = values.get(tag);
		return v == null ? null : ISOUtils.hexString(v);
	}

	public byte[] pack() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Map.Entry<Integer, byte[]> e : values.entrySet()) {
			int tag = e.getKey();
			byte[] v = e.getValue();
			if (tag > 0xFF) {
				out.write(tag >> 8);
			}
			out.write(tag);
			if (v.length > 0x7F) {
				out.write(0x81);
			}
			out.write(v.length);
			out.write(v, 0, v.length);
		}
		return out.toByteArray();
	}

	public void unpack(byte[] data) {
		for (int i = 0; i < data.length;) {
			int tag = data[i++] & 0xFF;
			if ((tag & 0x1F) == 0x1F) {
				tag = tag << 8 | data[i++] & 0xFF;
			}
			int len = data[i++] & 0xFF;
			if (len > 0x80) {
				int n = len & 0x7F;
				len = 0;
				while (n-- > 0) {
					len = len << 8 | data[i++] & 0xFF;
				}
			}
			values.put(tag, Arrays.copyOfRange(data, i, i + len));
			i += len;
		}
	}
}
