/*
 * Copies the spinner position the user picks into the dialog's selectedGoodsType, which
 * AlipayOkListener later checks and uses as an index into the code array.
 */
package com.ixdevo.mach.android.widget.dialog;

import android.view.View;
import android.widget.AdapterView;

class AlipayGoodsTypeSelectedListener implements AdapterView.OnItemSelectedListener {

	AlipayGoodsTypeSelectedListener(AlipayChoiceDialog dialog) {
		this.dialog = dialog;
	}

	final AlipayChoiceDialog dialog;

	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		dialog.selectedGoodsType = position;
	}

	public void onNothingSelected(AdapterView<?> parent) {
	}

}
