/*
 * Copies the spinner position the user picks into the dialog's selectedRoomType, which
 * ReadCardAdOkListener uses as an index into roomTypes when saving.
 */
package com.ixdevo.mach.android.widget.dialog;

import android.view.View;
import android.widget.AdapterView;

class ReadCardAdSelectedListener implements AdapterView.OnItemSelectedListener {

	ReadCardAdSelectedListener(ReadCardAdDialog dialog) {
		this.dialog = dialog;
	}

	final ReadCardAdDialog dialog;

	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		dialog.selectedRoomType = position;
	}

	public void onNothingSelected(AdapterView<?> parent) {
	}

}
