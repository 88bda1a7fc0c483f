/*
 * One-shot layout callback: on the first global layout it unregisters the listener held in the
 * flow's globalLayoutListener field and reselects the current adapter index, once views have been
 * laid out.
 */
package com.ixdevo.mach.android.widget.viewflow;

import android.view.ViewTreeObserver;

class SelectionRestoreListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final ViewFlowForBeginGuide guide;

	SelectionRestoreListener(ViewFlowForBeginGuide viewFlow) {
		this.guide = viewFlow;
	}

	public void onGlobalLayout() {
		this.guide.getViewTreeObserver().removeGlobalOnLayoutListener(
				this.guide.globalLayoutListener);

		this.guide.setSelection(this.guide.currentAdapterIndex);
	}
}
