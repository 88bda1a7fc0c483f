/*
 * ScrollView subclass that scrolls like the framework one; its two overrides return the
 * framework's values unchanged.
 */
package com.ixdevo.mach.android.widget.ScrollView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {
	boolean scrollLocked = false;

	public MyScrollView(Context context) {
		super(context);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Widening the protected method to public lets other classes read the current vertical scroll
	 * position.
	 */
	@Override
	public int computeVerticalScrollOffset() {
		return super.computeVerticalScrollOffset();
	}

	@Override
	public int computeVerticalScrollRange() {
		// The reported vertical range comes from the vertical range computation.
		return super.computeVerticalScrollRange();
	}

}
