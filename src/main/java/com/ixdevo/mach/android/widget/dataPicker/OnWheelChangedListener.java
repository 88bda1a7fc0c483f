/*
 * Called by WheelView with old and new indexes after each selection change.
 */
package com.ixdevo.mach.android.widget.dataPicker;

public abstract interface OnWheelChangedListener
{
	public abstract void onChanged(WheelView wheel, int oldValue, int newValue);
}
