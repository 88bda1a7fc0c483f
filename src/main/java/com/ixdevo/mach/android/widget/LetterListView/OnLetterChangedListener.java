/*
 * Receives the letter under the finger on the letter index strip.
 */
package com.ixdevo.mach.android.widget.LetterListView;

public interface OnLetterChangedListener {
	public void onLetterChanged(String letter);
}
