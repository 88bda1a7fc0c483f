/*
 * Serves the integers from min to max inclusive as wheel items, as plain decimal text or through
 * String.format when a format is given.
 */
package com.ixdevo.mach.android.widget.dataPicker;

public class NumericAdapter implements WheelAdapter
{
	private int maxValue = 9;
	private int minValue = 0;

	private String format;

	public NumericAdapter()
	{
		this(0, 9);
	}

	public NumericAdapter(int min, int max) {
		this(min, max, null);
	}

	public NumericAdapter(int min, int max, String format) {
		this.minValue = min;
		this.maxValue = max;
		this.format = format;
	}

	public int getItemsCount()
	{
		return this.maxValue - this.minValue + 1;
	}

	public String getItem(int index)
	{
		if ((index >= 0) && (index < getItemsCount()))
		{
			int value = this.minValue + index;

			return this.format != null ? String.format(this.format, new Object[] { Integer.valueOf(value) }) : Integer.toString(value);
		}

		return null;
	}

	public int getMaximumLength()
	{
		// Width in characters of the longest value: the digits of the larger magnitude, plus one
		// for a minus sign when min is negative; -5..12 gives 3.
		int max = Math.max(Math.abs(this.maxValue), Math.abs(this.minValue));
		int result = Integer.toString(max).length();

		return this.minValue < 0 ? result + 1 : result;
	}
}
