/*
 * Converts dp lengths to pixels for the screen's density.
 */
package com.ixdevo.mach.android.util;

import android.content.Context;

/**
 * dp 转 px
 */
public class DensityUtil {
	public static int dpToPx(Context context, float dp) {
		// Adding 0.5 before truncating rounds the result: 3 dp at density 1.5 gives 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
