/*
 * Callback told which view and adapter position became selected.
 */
package com.ixdevo.mach.android.widget.viewflow;

import android.view.View;

public abstract interface ViewSwitchListener {
	public abstract void onViewSelected(View view, int position);
}
