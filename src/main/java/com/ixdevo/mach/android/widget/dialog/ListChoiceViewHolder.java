/*
 * Holds a row's text and check box views so ListChoiceAdapter can rebind a recycled row without
 * looking them up again.
 */
package com.ixdevo.mach.android.widget.dialog;

import android.widget.CheckBox;
import android.widget.TextView;

final class ListChoiceViewHolder {

	ListChoiceViewHolder(ListChoiceAdapter adapter) {
		this.adapter = adapter;
	}

	final ListChoiceAdapter adapter;
    TextView textView;
    CheckBox checkBox;
}
