package com.gardatec.input;

public class BCDEncUtil {
	/**
	 * Packed BCD of a decimal string, two digits a byte, written as hex text: the digits
	 * themselves, with a leading 0 when their count is odd ("123" gives "0123").
	 */
	public String BcdEncode(String digits) {
		// Digits are not checked; any character passes through, with a 0 added for odd length.
		return digits.length() % 2 == 0 ? digits : "0" + digits;
	}
}
