/*
 * Date shortcut: a click passes the dialog a Calendar field and a signed count, here MONTH and -2.
 */
package com.ixdevo.mach.android.widget.dataPicker;

import android.view.View;

import java.util.Calendar;

class LastTwoMonthClickListener implements View.OnClickListener
{
	LastTwoMonthClickListener(DatePickerDialog datePickerDialog)
	{
		this.dialog = datePickerDialog;
	}

	public void onClick(View v)
	{
		dialog.sendRange(Calendar.MONTH, -2);
	}

	final DatePickerDialog dialog;
}
