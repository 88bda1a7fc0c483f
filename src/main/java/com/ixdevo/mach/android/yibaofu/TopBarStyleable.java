package com.ixdevo.mach.android.yibaofu;

/** The TopBar attributes, read by TopBar in declaration order. */
public final class TopBarStyleable {

	/**
	 * This is the same array instance as R.styleable.TopBar, not a copy.
	 */
	public static final int[] TOP_BAR = R.styleable.TopBar;
}
