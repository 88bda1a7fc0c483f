/*
 * Date shortcut: a click passes the dialog DAY_OF_MONTH with -7, so the count is seven days.
 */
package com.ixdevo.mach.android.widget.dataPicker;

import android.view.View;

import java.util.Calendar;

class LastWeekClickListener implements View.OnClickListener
{
	LastWeekClickListener(DatePickerDialog datePickerDialog)
	{
		this.dialog = datePickerDialog;
	}

	public void onClick(View v)
	{
		dialog.sendRange(Calendar.DAY_OF_MONTH, -7);
	}

	final DatePickerDialog dialog;
}
