/*
 * Shows year, month and day wheels in a dialog, seeded with the current date, and reports the
 * choice through the Handler given at construction. onCreate builds everything: it limits the year
 * wheel to startYear through the current year and sizes the day wheel to the current month. Only
 * then does it attach YearWheelListener and MonthWheelListener, which rebuild the day wheel's
 * range whenever year or month changes. Confirm posts one date string, cancel just closes, and
 * sendRange posts a start|end range string.
 */
package com.ixdevo.mach.android.widget.dataPicker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ixdevo.mach.android.yibaofu.R;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/*
 * 日期选择控件
 */
public class DatePickerDialog extends Dialog
{
	/**
	 * Year of item 0 on the year wheel; every year read back from the wheel is this plus the item
	 * index.
	 */
	static int startYear = 2010;
	private static int maxYear;

	private DisplayMetrics metrics = null;
	private boolean showQuickButtons = false;

	WheelView yearWheel;
	WheelView monthWheel;
	WheelView dayWheel;
	
	private LinearLayout quickButtonLayout;
	private Button okButton;
	private Button cancelButton;
	private Button lastWeekButton;
	private Button lastMonthButton;
	private Button lastTwoMonthButton;

	Handler resultHandler;
	private int mode;
	
	/**
	 * The context is cast to Activity to read display metrics, so it must be one; onCreate uses
	 * the metrics to pick the wheel text size.
	 */
	public DatePickerDialog(Context context, Handler resultHandler, int mode)
	{
		super(context, R.style.commonDialog);
		
		this.resultHandler = resultHandler;
		this.mode = mode;
		
		metrics = new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
	}
	
	/**
	 * Read only in onCreate, so it has to be set before the dialog is first shown.
	 */
	public void setShowQuickButtons(boolean show) {
		this.showQuickButtons = show;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.select_date_wheel_dialog);
		
		setCanceledOnTouchOutside(true);
		
		Calendar calendar = Calendar.getInstance();
		int mYear = calendar.get(Calendar.YEAR);
		int mMonth = calendar.get(Calendar.MONTH);
		int mDay = calendar.get(Calendar.DAY_OF_MONTH);
		int mHour = calendar.get(Calendar.HOUR_OF_DAY);
		int mMinute = calendar.get(Calendar.MINUTE);
		int mSecond = calendar.get(Calendar.SECOND);
		
		// If the device clock is before startYear, the current year becomes startYear + 10 (2020),
		// which then serves as both the last year item and the initial selection.
		if(mYear < startYear)
		{
			mYear = startYear + 10;
		}
		maxYear = mYear;

		this.quickButtonLayout = (LinearLayout) this.findViewById(R.id.linearlayout_quick_button);
		if (this.showQuickButtons) {
			this.quickButtonLayout.setVisibility(View.VISIBLE);
		} else {
			this.quickButtonLayout.setVisibility(View.GONE);
		}
		
		okButton = (Button) this.findViewById(R.id.buttonOk);
		cancelButton = (Button) this.findViewById(R.id.buttonCancle);

		yearWheel = (com.ixdevo.mach.android.widget.dataPicker.WheelView)this.findViewById(R.id.wv_year);
		monthWheel = (com.ixdevo.mach.android.widget.dataPicker.WheelView)this.findViewById(R.id.wv_month);
		dayWheel = (com.ixdevo.mach.android.widget.dataPicker.WheelView)this.findViewById(R.id.wv_day);
		
		if(mode == 2)
		{
			dayWheel.setVisibility(View.GONE);
		}
		
		// Only 240x320 and 320x480 screens get size 10; anything else gets 40. This must run
		// before the wheels are first measured, because WheelView copies the size into its paints
		// only when it creates them.
		if(metrics.heightPixels == 320 && metrics.widthPixels == 240)
		{
			yearWheel.setTextSize(10);
			monthWheel.setTextSize(10);
			dayWheel.setTextSize(10);
		}
		else if(metrics.heightPixels == 480 && metrics.widthPixels == 320)
		{
			yearWheel.setTextSize(10);
			monthWheel.setTextSize(10);
			dayWheel.setTextSize(10);
		}
		else
		{
			yearWheel.setTextSize(40);
			monthWheel.setTextSize(40);
			dayWheel.setTextSize(40);
		}
		
		// Month numbers are kept as strings and matched against String.valueOf(month + 1);
		// February is in neither list and falls through to the leap-year test.
		String[] longMonthArray = new String[] { "1", "3", "5", "7", "8", "10", "12" };
        String[] shortMonthArray = new String[] { "4", "6", "9", "11" };
        
        List longMonths = Arrays.asList(longMonthArray);
        List shortMonths = Arrays.asList(shortMonthArray);
		
		yearWheel.setAdapter(new NumericAdapter(startYear, maxYear));
		yearWheel.setCyclic(true);
		yearWheel.setLabel("年");	
		yearWheel.setCurrentItemInstant(mYear - startYear);
		monthWheel.setAdapter(new NumericAdapter(1, 12));
		monthWheel.setCyclic(true);
		monthWheel.setLabel("月");		
		// Calendar.MONTH is zero-based, matching the month wheel, where item 0 shows 1.
		monthWheel.setCurrentItemInstant(mMonth);
		dayWheel.setCyclic(true);
		if (longMonths.contains(String.valueOf(mMonth + 1))) {
			dayWheel.setAdapter(new NumericAdapter(1, 31));
		}else if (shortMonths.contains(String.valueOf(mMonth + 1))) {
			dayWheel.setAdapter(new NumericAdapter(1, 30));
		}else{
			// Gregorian rule: 2024 gives 29 days, 2100 gives 28 and 2000 gives 29.
			if (((mYear % 4 == 0) && (mYear % 100 != 0))
					|| (mYear % 400 == 0)){
				dayWheel.setAdapter(new NumericAdapter(1, 29));
			} else {
				dayWheel.setAdapter(new NumericAdapter(1, 28));
			}
		}
		dayWheel.setLabel("日");	
		dayWheel.setCurrentItemInstant(mDay - 1);
		
		// Listeners are attached after the initial setCurrentItemInstant calls, so seeding the
		// current date does not trigger a day-wheel rebuild.
		OnWheelChangedListener wheelListener_year = new YearWheelListener(this, longMonths, shortMonths);

		OnWheelChangedListener wheelListener_month = new MonthWheelListener(this, longMonths, shortMonths);
		
		yearWheel.addChangingListener(wheelListener_year);
		monthWheel.addChangingListener(wheelListener_month);

		okButton.setOnClickListener(new ConfirmClickListener(this));			
		cancelButton.setOnClickListener(new CancelClickListener(this));
		
		lastWeekButton = (Button) this.findViewById(R.id.buttonLastWeek);
		lastWeekButton.setOnClickListener(new LastWeekClickListener(this));
		
		lastMonthButton = (Button) this.findViewById(R.id.buttonLastMonth);
		lastMonthButton.setOnClickListener(new LastMonthClickListener(this));
		
		lastTwoMonthButton = (Button) this.findViewById(R.id.buttonLastTwoMonth);
		lastTwoMonthButton.setOnClickListener(new LastTwoMonthClickListener(this));
	}

	/**
	 * Sends "yyyy-MM-dd HH:mm:ss|yyyy-MM-dd HH:mm:ss" from the start of the day amount fields ago
	 * until now.
	 */
	final void sendRange(int field, int amount)
	{
		dismiss();
		Calendar calendar = Calendar.getInstance();
		// The end stamp is taken before calendar.add shifts the calendar.
		String end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(calendar.getTime());
		calendar.add(field, amount);
		Message msg = new Message();
		// Field Calendar.DAY_OF_MONTH with amount -7, for example, yields a start seven days
		// earlier at 00:00:00.
		msg.obj = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()) + " 00:00:00|" + end;
		resultHandler.sendMessage(msg);
	}

	/**
	 * Empty override: nothing runs when the dialog stops, including Dialog's own onStop.
	 */
	@Override
	protected void onStop()
	{
		
	}
	
}
