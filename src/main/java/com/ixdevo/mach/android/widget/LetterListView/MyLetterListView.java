/*
 * Draws the 27 index letters, '#' then A to Z, in equal vertical slots and reports the letter
 * under a touch or drag. dispatchTouchEvent turns the touch height into a slot, tells the listener
 * and stores the slot in selectedIndex for onDraw to highlight. Lifting the finger clears the
 * selection.
 */
package com.ixdevo.mach.android.widget.LetterListView;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

public class MyLetterListView extends View {
	OnLetterChangedListener listener;
	String[] letters = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
	/**
	 * -1 means no highlight; otherwise it holds the slot last reported to the listener.
	 */
	int selectedIndex = -1;
	Paint paint = new Paint();
	boolean showOverlay = false;
	private DisplayMetrics displayMetrics = null;

	/**
	 * The context must be an Activity, because its window manager supplies the screen size that
	 * picks the text size; any other context fails the cast.
	 */
	public MyLetterListView(Context context) {
		super(context);
		displayMetrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
	}

	public MyLetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		displayMetrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
	}

	public MyLetterListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		displayMetrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
	}

	public void setOnLetterChangedListener(OnLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float y = event.getY();
		final int oldSelectedIndex = selectedIndex;
		final OnLetterChangedListener l = listener;
		// Slot from the touch height, truncated: with a height of 540, y = 110 gives 110 / 540 *
		// 27 = 5.5, so slot 5, letter E.
		final int newSelectedIndex = (int) (y / getHeight() * letters.length);
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (oldSelectedIndex != newSelectedIndex) {
				// Slot 0, the '#' entry, and slots past the end are never reported, and without a
				// listener the selection does not change.
				if (l != null && newSelectedIndex > 0 && newSelectedIndex < letters.length) {
					l.onLetterChanged(letters[newSelectedIndex]);
					selectedIndex = newSelectedIndex;
					invalidate();
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (oldSelectedIndex != newSelectedIndex) {
				if (l != null && newSelectedIndex > 0 && newSelectedIndex < letters.length) {
					l.onLetterChanged(letters[newSelectedIndex]);
					selectedIndex = newSelectedIndex;
					invalidate();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			showOverlay = false;
			selectedIndex = -1;
			invalidate();
			break;
		}
		// Returning true without calling super consumes every event here, so this view's dispatch
		// never reaches onTouchEvent.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (showOverlay)
			canvas.drawColor(Color.parseColor("#40000000"));
		final int height = getHeight();
		final int width = getWidth();
		// Integer slot height: 540 pixels gives 20 per letter, and each baseline sits at the
		// bottom of its slot, so A (i = 1) is drawn at 40.
		final int singleHeight = height / letters.length;
		for (int i = 0; i < letters.length; i++) {

			paint.setColor(Color.BLACK);
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setAntiAlias(true);
			// Text size depends on the exact screen pixel size: 240 by 320 gives 10, 320 by 480
			// gives 18, and any other size gives 26.
			if (displayMetrics.heightPixels == 320 && displayMetrics.widthPixels == 240)
				paint.setTextSize(10);
			else if (displayMetrics.heightPixels == 480 && displayMetrics.widthPixels == 320)
				paint.setTextSize(18);
			else
				paint.setTextSize(26);

			if (i == selectedIndex) {
				paint.setColor(Color.parseColor("#3399ff"));
				paint.setFakeBoldText(true);
			}
			final float xPos = width / 2 - paint.measureText(letters[i]) / 2;
			final float yPos = singleHeight * i + singleHeight;
			canvas.drawText(letters[i], xPos, yPos, paint);
			// Clears the highlight color and fake bold so they apply only to the selected letter;
			// the other settings are set again on each pass.
			paint.reset();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
}
