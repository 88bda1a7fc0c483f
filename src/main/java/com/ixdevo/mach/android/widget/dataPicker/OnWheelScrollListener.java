/*
 * Notified by WheelView when a drag or animated scroll starts and finishes.
 */
package com.ixdevo.mach.android.widget.dataPicker;

public abstract interface OnWheelScrollListener
{
	public abstract void onScrollingStarted(WheelView wheel);

	public abstract void onScrollingFinished(WheelView wheel);
}
