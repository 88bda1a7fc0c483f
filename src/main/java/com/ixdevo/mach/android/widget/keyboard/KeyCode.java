/*
 * Integer codes for the keys of a numeric keypad: digits and the dot use their characters' code
 * points, delete uses the platform Keyboard constant, and confirm and 00 use negative codes.
 */
package com.ixdevo.mach.android.widget.keyboard;

import android.inputmethodservice.Keyboard;

public class KeyCode {
	
	public static int digit0 = '0';
	public static int digit1 = '1';
	public static int digit2 = '2';
	public static int digit3 = '3';
	public static int digit4 = '4';
	public static int digit5 = '5';
	public static int digit6 = '6';
	public static int digit7 = '7';
	public static int digit8 = '8';
	public static int digit9 = '9';
	// "00" has no code point of its own
	public static int digit00 = -7;
	public static int dot = '.';
	public static int delete = Keyboard.KEYCODE_DELETE;
	public static int confirm = -6;
}
