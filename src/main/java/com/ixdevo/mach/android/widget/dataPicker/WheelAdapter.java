/*
 * Supplies a wheel's item count, item text by index, and widest text length.
 */
package com.ixdevo.mach.android.widget.dataPicker;

public abstract interface WheelAdapter
{
	public abstract int getItemsCount();

	public abstract String getItem(int index);

	public abstract int getMaximumLength();
}
