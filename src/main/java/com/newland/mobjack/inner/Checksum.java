package com.newland.mobjack.inner;

/**
 * Check byte of a frame: the XOR of buf[from] up to buf[to - 1] (the length and payload bytes).
 */
final class Checksum {
	/**
	 * to is exclusive, and from == to gives 0. For example, bytes 0x01 and 0x03 give 0x02.
	 */
	static byte compute(byte[] buf, int from, int to) {
		byte check = 0;
		for (int i = from; i < to; i++)
			check ^= buf[i];
		return check;
	}
}
