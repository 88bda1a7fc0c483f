package com.newland.cswiper;

public enum CSwiperController$DecodeResult {
	/**
	 * Codes start at 1, so getDecode differs from ordinal by one.
	 */
	DECODE_SWIPE_FAIL(1), DECODE_CRC_ERROR(2), DECODE_COMM_ERROR(3), DECODE_UNKNOWN_ERROR(4);
	private int decode;

	private CSwiperController$DecodeResult(int decode) {
		this.decode = decode;
	}

	public int getDecode() {
		return decode;
	}
}
