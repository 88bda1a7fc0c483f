package com.ixdevo.mach.android.widget.resizeLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout that reports its size changes, e.g. when the soft keyboard shrinks the window.
 */
public class ResizeRelativeLayout extends RelativeLayout {

	private LayoutResizeListener listener;

	public ResizeRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnResizeListener(LayoutResizeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// super first, then the listener is told.
		super.onSizeChanged(w, h, oldw, oldh);
		// On the first layout the old width and height are 0.
		if (listener != null)
			listener.onLayoutResized(w, h, oldw, oldh);
	}
}
