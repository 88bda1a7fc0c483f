/*
 * Date shortcut: a click passes the dialog a Calendar field and a signed count, here MONTH and -1.
 */
package com.ixdevo.mach.android.widget.dataPicker;

import android.view.View;

import java.util.Calendar;

class LastMonthClickListener implements View.OnClickListener
{
	LastMonthClickListener(DatePickerDialog datePickerDialog)
	{
		this.dialog = datePickerDialog;
	}

	public void onClick(View v)
	{
		dialog.sendRange(Calendar.MONTH, -1);
	}

	final DatePickerDialog dialog;
}
