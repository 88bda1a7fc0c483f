// Stand-in for the Newland reader SDK (not available here): hex, BCD and TLV helpers.
package com.newland.mtype.util;

import com.newland.mtype.tlv.TLVPackage;
import com.newland.mtypex.iso.tlv.emv.EmvPackager;

public class ISOUtils {
	public static byte[] hex2byte(String s) {
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}

	public static String hexString(byte[] b) {
		StringBuilder s = new StringBuilder();
		for (byte x : b) {
			s.append(String.format("%02X", x & 0xFF));
		}
		return s.toString();
	}

	public static TLVPackage newTlvPackage() {
		return new TLVPackage();
	}

	// The reader stand-in hands EmvTransInfo over directly; it has no device frames to pack.
	public static EmvPackager newEmvPackager() {
		throw new UnsupportedOperationException("no EMV device frames in the reader stand-in");
	}

	public static String padleft(String s, int len, char c) {
		StringBuilder b = new StringBuilder();
		for (int i = s.length(); i < len; i++) {
			b.append(c);
		}
		return b.append(s).toString();
	}

	public static byte[] str2bcd(String s, boolean padLeft) {
		return hex2byte(s.length() % 2 == 0 ? s : padLeft ? "0" + s : s + "0");
	}

	public static byte[] intToBCD(int value, int digits, boolean padLeft) {
		return str2bcd(padleft(Integer.toString(value), digits, '0'), padLeft);
	}
}
