package com.ixdevo.mach.android.widget.resizeLayout;

/**
 * Told the new and old size of the layout, in the order (w, h, oldw, oldh).
 */
public interface LayoutResizeListener {

	/**
	 * A keyboard opening shows as the second value below the fourth.
	 */
	public abstract void onLayoutResized(int left, int top, int right, int bottom);

}
