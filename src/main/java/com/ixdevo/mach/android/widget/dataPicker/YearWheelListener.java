/*
 * Rebuilds the day wheel's range whenever the year wheel changes, using the month wheel's current
 * item. Only February's count depends on the year: 29 in leap years and 28 otherwise.
 */
package com.ixdevo.mach.android.widget.dataPicker;

import java.util.List;

class YearWheelListener implements OnWheelChangedListener
{
	YearWheelListener(DatePickerDialog datePickerDialog, List longMonthList, List shortMonthList)
	{
		this.dialog = datePickerDialog;
		this.longMonths = longMonthList;
		this.shortMonths = shortMonthList;
	}

	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// newValue is the year-wheel index; with startYear 2010, index 10 gives 2020, a leap year,
		// so February gets 29.
		int year_num = newValue + DatePickerDialog.startYear;
      if (longMonths.contains(String.valueOf(dialog.monthWheel.getCurrentItem() + 1))) {
              dialog.dayWheel.setAdapter(new NumericAdapter(1, 31));
       }else if (shortMonths.contains(String.valueOf(dialog.monthWheel.getCurrentItem() + 1))) {
              dialog.dayWheel.setAdapter(new NumericAdapter(1, 30));
       }else{
      	 if (year_num % 4 == 0 && year_num % 100 != 0|| year_num % 400 == 0) {
      		dialog.dayWheel.setAdapter(new NumericAdapter(1,	29));
      	 } else {
      		dialog.dayWheel.setAdapter(new NumericAdapter(1,28));
      	 }
	    }
	}

	private final List longMonths;
	private final List shortMonths;
	final DatePickerDialog dialog;
}
