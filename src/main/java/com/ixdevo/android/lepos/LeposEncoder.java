package com.ixdevo.android.lepos;

import android.util.Base64;

/**
 * Wraps a packet or a picture for a URL query or a form field, and unwraps the server's reply.
 */
public class LeposEncoder {

	public static String encode(byte[] data, int offset, int length) {
		// NO_WRAP keeps the text on one line, which a query value or form field needs.
		return Base64.encodeToString(data, offset, length, Base64.NO_WRAP);
	}

	public static byte[] decode(String text) {
		return Base64.decode(text, Base64.DEFAULT);
	}
}
