/*
 * Handles top-bar clicks for the transaction detail screen: the left button finishes the activity
 * through its _this reference, and the right button does nothing.
 */
package com.ixdevo.mach.android.yibaofu.query;

import com.ixdevo.mach.android.widget.topBar.TopBarListener;

class QueryResultDetailTopBarListener implements TopBarListener {
	final QueryResultDetailActivity activity;

	QueryResultDetailTopBarListener(QueryResultDetailActivity activity) {
		this.activity = activity;
	}

	public void onLeftClick() {
		activity._this.finish();
	}

	public void onRightClick() {
		
	}
}
