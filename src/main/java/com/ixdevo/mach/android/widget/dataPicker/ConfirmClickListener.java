/*
 * Closes the date picker, then posts the selected date to the dialog's result handler as a
 * yyyy-MM-dd string in Message.obj.
 */
package com.ixdevo.mach.android.widget.dataPicker;

import android.os.Message;
import android.view.View;

import java.text.DecimalFormat;

class ConfirmClickListener
  implements View.OnClickListener
{
	ConfirmClickListener(DatePickerDialog datePickerDialog)
	{
		this.dialog = datePickerDialog;
	}

	public void onClick(View v)
	{
		dialog.dismiss();

		DecimalFormat df = new DecimalFormat("00");
		Message pickerMsg = new Message();
		// The year index is an offset from startYear. Month and day indexes are zero-based, so 1
		// is added and the "00" pattern pads them, turning month index 8 into "09".
		StringBuilder sb = new StringBuilder(String.valueOf(DatePickerDialog.startYear + dialog.yearWheel.getCurrentItem()));
	    sb.append("-").append(df.format(dialog.monthWheel.getCurrentItem() + 1)).append("-")
	        .append(df.format(dialog.dayWheel.getCurrentItem() + 1));
	    pickerMsg.obj = sb.toString();
	    dialog.resultHandler.sendMessage(pickerMsg);
	}

	final DatePickerDialog dialog;
}
