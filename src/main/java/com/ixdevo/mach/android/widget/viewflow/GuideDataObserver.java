/*
 * Reacts to adapter data changes for a guide view flow: it finds the adapter position whose item
 * equals the shown child, stores it as the current index, then refreshes the views.
 */
package com.ixdevo.mach.android.widget.viewflow;

import android.database.DataSetObserver;
import android.view.View;

class GuideDataObserver extends DataSetObserver {
	final ViewFlowForBeginGuide guide;

	GuideDataObserver(ViewFlowForBeginGuide viewFlow) {
		this.guide = viewFlow;
	}

	public void onChanged() {
		// 重新定位当前子视图在适配器中的位置
		View currentView = this.guide.getChildAt(this.guide.currentChildIndex);
		if (currentView != null) {
			for (int i = 0;; i++) {
				if (i >= this.guide.adapter.getCount())
					break;
				// No match, or no child at the current index, leaves currentAdapterIndex as it
				// was.
				if (currentView.equals(this.guide.adapter.getItem(i))) {
					this.guide.currentAdapterIndex = i;
					break;
				}
			}
		}
		this.guide.refreshViews();
	}

	public void onInvalidated() {
	}
}
