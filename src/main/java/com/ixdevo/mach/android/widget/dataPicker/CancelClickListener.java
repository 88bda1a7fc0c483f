/*
 * Dismisses the date picker it was built with on click, posting nothing to the result handler.
 */
package com.ixdevo.mach.android.widget.dataPicker;

import android.view.View;

class CancelClickListener implements View.OnClickListener
{
	CancelClickListener(DatePickerDialog datePickerDialog)
	{
		this.dialog = datePickerDialog;
	}

	public void onClick(View v)
	{
		dialog.dismiss();
	}

	final DatePickerDialog dialog;
}
