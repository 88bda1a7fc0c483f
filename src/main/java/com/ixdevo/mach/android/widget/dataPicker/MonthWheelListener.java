/*
 * Rebuilds the day wheel's range whenever the month wheel changes. It uses 31 or 30 days from the
 * shared month lists, and for February 29 or 28, depending on the year wheel's current item plus
 * startYear.
 */
package com.ixdevo.mach.android.widget.dataPicker;

import java.util.List;

class MonthWheelListener implements OnWheelChangedListener
{
	MonthWheelListener(DatePickerDialog datePickerDialog, List longMonthList, List shortMonthList)
	{
		this.dialog = datePickerDialog;
		this.longMonths = longMonthList;
		this.shortMonths = shortMonthList;
	}

	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		int month_num = newValue + 1;
	    if (longMonths.contains(String.valueOf(month_num))) {
	    	dialog.dayWheel.setAdapter(new NumericAdapter(1, 31));
	    }else if (shortMonths.contains(String.valueOf(month_num))) {
	    	dialog.dayWheel.setAdapter(new NumericAdapter(1, 30));
	    }else{
	      // Year wheel index 14 gives 2024, divisible by 4 but not 100, so February gets 29 days;
	      // setAdapter keeps the day wheel's selected index.
	      if (((dialog.yearWheel.getCurrentItem() + DatePickerDialog.startYear) % 4 == 0 && (dialog.yearWheel
	              .getCurrentItem() + DatePickerDialog.startYear) % 100 != 0)
	              || (dialog.yearWheel.getCurrentItem() + DatePickerDialog.startYear) % 400 == 0) {
	    	  dialog.dayWheel.setAdapter(new NumericAdapter(1, 29));
	    }else{
	    	dialog.dayWheel.setAdapter(new NumericAdapter(1, 28));
	     }
	   }
	}

	private final List longMonths;
	private final List shortMonths;
	final DatePickerDialog dialog;
}
