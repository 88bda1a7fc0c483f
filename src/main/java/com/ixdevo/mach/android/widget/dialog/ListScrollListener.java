/*
 * Copies the list's scroll position into the dialog so that selectItem can restore it after
 * resetting the adapter.
 */
package com.ixdevo.mach.android.widget.dialog;

import android.view.View;
import android.widget.AbsListView;

class ListScrollListener implements AbsListView.OnScrollListener {

	ListScrollListener(ListChoiceDialog dialog) {
		this.dialog = dialog;
	}

	final ListChoiceDialog dialog;
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The first position is only saved once scrolling stops.
		if (scrollState == SCROLL_STATE_IDLE) {
			dialog.firstPosition = dialog.listView.getFirstVisiblePosition();
		}
		if (dialog.items != null) {
			View firstView = dialog.listView.getChildAt(0);
			// The first visible child's top in pixels, negative when that row is partly scrolled
			// off. It is refreshed on every scroll-state change, not only when idle.
			dialog.scrollOffset = (firstView == null)?0:firstView.getTop();
		}
	}
}
