/*
 * Vertical picker wheel drawn by hand. A window of adapter items around currentItem is laid out as
 * one multi-line StaticLayout shifted by scrollOffset, and the current item is redrawn in its own
 * layout beside an optional label, with a centre highlight and edge shadows on top. Touches go to
 * a GestureDetector built on WheelGestureListener, and animated motion runs a Scroller with
 * MSG_SCROLL and MSG_JUSTIFY messages sent to AnimationHandler. doScroll turns pixel offsets into
 * item changes through setCurrentItem, which notifies changing listeners, and finishScrolling
 * snaps to an item. Layouts are built lazily and dropped by clearLayouts.
 */
package com.ixdevo.mach.android.widget.dataPicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.ixdevo.mach.android.yibaofu.R;

import java.util.LinkedList;
import java.util.List;

public class WheelView extends View
{
	/**
	 * Colour stops shared by both shadows; the top gradient runs them downward and the bottom one
	 * upward, so both start at the outer edge.
	 */
	private static final int[] shadowColors = { 1426063360, 0, 0 };
	private TextPaint itemPaint;
	private TextPaint selectedPaint;
	/**
	 * itemsLayout holds visibleItems + 2 lines centred on currentItem, selectedLayout holds only
	 * the current item's text (null while scrolling), and labelLayout holds the label.
	 */
	private StaticLayout itemsLayout, labelLayout, selectedLayout;
	boolean isScrolling;
	/**
	 * Pixel shift of the items from rest; a positive value moves them down. doScroll moves
	 * currentItem by whole items and keeps the remainder here.
	 */
	int scrollOffset;
	private int textSize = 100;
	/**
	 * Computed once from the initial textSize of 100, giving 20; setTextSize does not change it.
	 */
	private int padding = this.textSize / 5;
	Scroller scroller;
	int lastScrollOffset;
	private GestureDetector gestureDetector;
	WheelAdapter adapter = null;
	int currentItem = 0;
	private int itemsWidth = 0, labelWidth = 0;
	private int visibleItems = 5;
	/**
	 * Set by the first getItemHeight call that finds a layout with more than two lines, then kept.
	 */
	private int cachedItemHeight = 0;
	boolean isCyclic = false;
	private List<OnWheelChangedListener> changingListeners = new LinkedList();
	private List<OnWheelScrollListener> scrollingListeners = new LinkedList();
	private String label;
	private Drawable centerDrawable;
	private GradientDrawable topShadow;
	private GradientDrawable bottomShadow;
	/**
	 * Field initializers run before the constructor body, so this listener exists when init hands
	 * it to the GestureDetector.
	 */
	private GestureDetector.SimpleOnGestureListener gestureListener = new WheelGestureListener(this);
	

	public WheelView(Context context)
	{
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private int calculateHeight(Layout layout) {
		if (layout != null)
		{
			// For example, item height 60, 5 visible items and padding 20 give 300 - 40 - 15 = 245
			// pixels.
			int result = this.getItemHeight() * this.visibleItems - this.padding * 2 - 15;
			result = Math.max(result, getSuggestedMinimumHeight());

			return result;
		}

		return 0;
	}

	private void init(Context context)
	{
		this.gestureDetector = new GestureDetector(context, this.gestureListener);
		this.gestureDetector.setIsLongpressEnabled(false);
		this.scroller = new Scroller(context);
	}

	private String getItemText(int item)
	{
		if ((this.adapter != null) && (this.adapter.getItemsCount() != 0))
		{
			int count = this.adapter.getItemsCount();

			// Out-of-range indexes are wrapped only on a cyclic wheel: with 12 items, -1 becomes
			// 11 and 13 becomes 1. Otherwise null leaves that line blank.
			if (((item >= 0) && (item < count)) || (this.isCyclic))
			{
				while (item < 0)
				{
					item += count;
				}

				item %= count;
				return this.adapter.getItem(item);
			}
		}

		return null;
	}

	private int getMaxItemLength()
	{
		WheelAdapter adapter = getAdapter();

		if (adapter != null)
		{
			int length = adapter.getMaximumLength();

			if (length > 0)
			{
				return length;
			}

			String maxText = null;
			// Fallback when the adapter reports no length: scan items from half a window above
			// currentItem to a full window below it, clipped to the adapter's range, and take the
			// longest text.
			int addItems = this.visibleItems / 2;

			for (int i = Math.max(this.currentItem - addItems, 0); i < Math.min(this.currentItem + this.visibleItems, adapter.getItemsCount()); i++) {
				String text = adapter.getItem(i);

				if ((text != null) && ((maxText == null) || (maxText.length() < text.length()))) {
					maxText = text;
				}
			}

			return maxText != null ? maxText.length() : 0;
		}

		return 0;
	}

	private void drawShadows(Canvas canvas)
	{
		// Each shadow covers one item's share of the height, e.g. 50 pixels on a 250-pixel view.
		this.topShadow.setBounds(0, 0, getWidth(), getHeight() / this.visibleItems);
		this.topShadow.draw(canvas);
		this.bottomShadow.setBounds(0, getHeight() - getHeight() / this.visibleItems, getWidth(), getHeight());
		this.bottomShadow.draw(canvas);
	}

	private void drawCenterDrawable(Canvas canvas)
	{
		int center = getHeight() / 2;
		int offset = getItemHeight() / 2;
		this.centerDrawable.setBounds(0, center - offset, getWidth(), center + offset);
		this.centerDrawable.draw(canvas);
	}

	private void drawItems(Canvas canvas)
	{
		canvas.save();

		int top = this.itemsLayout.getLineTop(1);
		canvas.translate(0.0F, -top + this.scrollOffset);

		this.itemPaint.setColor(Color.BLACK);
		this.itemPaint.drawableState = getDrawableState();
		this.itemsLayout.draw(canvas);

		canvas.restore();
	}

	private void drawSelectedText(Canvas canvas)
	{
		this.selectedPaint.setColor(Color.BLACK);
		this.selectedPaint.drawableState = getDrawableState();

		Rect bounds = new Rect();
		// With equal line heights, line visibleItems / 2 of the unshifted layout lands where
		// drawItems puts the current item's line, so the label and selected text overlay the
		// middle row.
		this.itemsLayout.getLineBounds(this.visibleItems / 2, bounds);

		if (this.labelLayout != null)
		{
			canvas.save();
			canvas.translate(this.itemsLayout.getWidth() + 8, bounds.top);
			this.labelLayout.draw(canvas);
			canvas.restore();
		}

		if (this.selectedLayout != null)
		{
			canvas.save();
			canvas.translate(0.0F, bounds.top + this.scrollOffset);
			this.selectedLayout.draw(canvas);
			canvas.restore();
		}
	}

	private void createLayouts(int widthItems, int widthLabel)
	{
		// A layout is rebuilt only when missing or wider than the requested width; otherwise it is
		// widened in place. With a label, text is aligned to the opposite edge so it sits next to
		// the label.
		if ((this.itemsLayout == null) || (this.itemsLayout.getWidth() > widthItems))
		{
			this.itemsLayout = new StaticLayout(buildItemsText(this.isScrolling), this.itemPaint, widthItems, widthLabel > 0 ? Layout.Alignment.ALIGN_OPPOSITE : Layout.Alignment.ALIGN_CENTER, 1.0F, 15.0F, false);
		}
		else {
			this.itemsLayout.increaseWidthTo(widthItems);
		}

		// The selected-item layout exists only while idle; during scrolling the current item is
		// drawn as part of itemsLayout instead.
		if ((!this.isScrolling) && ((this.selectedLayout == null) || (this.selectedLayout.getWidth() > widthItems)))
		{
			String text = getAdapter() != null ? getAdapter().getItem(this.currentItem) : null;
			this.selectedLayout = new StaticLayout(text != null ? text : "", this.selectedPaint, widthItems, widthLabel > 0 ? Layout.Alignment.ALIGN_OPPOSITE : Layout.Alignment.ALIGN_CENTER, 1.0F, 15.0F, false);
		}
		else if (this.isScrolling) {
			this.selectedLayout = null;
		}
		else {
			this.selectedLayout.increaseWidthTo(widthItems);
		}

		if (widthLabel > 0)
		{
			if ((this.labelLayout == null) || (this.labelLayout.getWidth() > widthLabel))
			{
				this.labelLayout = new StaticLayout(this.label, this.selectedPaint, widthLabel, Layout.Alignment.ALIGN_NORMAL, 1.0F, 15.0F, false);
			}
			else
				this.labelLayout.increaseWidthTo(widthLabel);
		}
	}

	private String buildItemsText(boolean accurate)
	{
		StringBuilder itemsText = new StringBuilder();
		// For 5 visible items this is 3, giving 7 lines from currentItem - 3 to currentItem + 3,
		// joined by newlines with none after the last.
		int addItems = this.visibleItems / 2 + 1;

		for (int i = this.currentItem - addItems; i <= this.currentItem + addItems; i++) {
			// When not accurate, the current item's line is left empty, because drawSelectedText
			// draws it separately.
			if ((accurate) || (i != this.currentItem)) {
				String text = getItemText(i);
				if (text != null) {
					itemsText.append(text);
				}
			}
			if (i < this.currentItem + addItems) {
				itemsText.append("\n");
			}
		}
		return itemsText.toString();
	}

	/**
	 * Computes the text widths and builds the layouts as a side effect.
	 */
	private int measureWidth(int maxWidth, int mode)
	{
		int width = 0;
		initPaints();
		int maxLength = getMaxItemLength();

		if (maxLength > 0)
		{
			// Every character is assumed to be as wide as "0": 4 characters at 22.3 pixels each
			// give 4 * 23 = 92, plus 10.
			this.itemsWidth = (int)(maxLength * Math.ceil(Layout.getDesiredWidth("0", this.itemPaint)));
		}
		else {
			this.itemsWidth = 0;
		}

		this.itemsWidth += 10;
		this.labelWidth = 0;
		
		if ((this.label != null) && (this.label.length() > 0))
		{
			this.labelWidth = ((int)Math.ceil(Layout.getDesiredWidth(this.label, this.selectedPaint)));
		}

		boolean recalculate = false;

		// An exact width is taken as given and redistributed. Otherwise the natural width is items
		// + label + 20, plus 8 between them when there is a label, capped by an AT_MOST limit.
		if (mode == MeasureSpec.EXACTLY)
		{
			width = maxWidth;
			recalculate = true;
		}
		else
		{
			width = this.itemsWidth + this.labelWidth + 20;

			if (this.labelWidth > 0)
			{
				width += 8;
			}

			width = Math.max(width, getSuggestedMinimumWidth());

			if ((mode == MeasureSpec.AT_MOST) && (maxWidth < width))
			{
				width = maxWidth;
				recalculate = true;
			}
		}

		if (recalculate)
		{
			// The 28 pixels of margin and gap come off first and the rest is split in proportion:
			// width 200 with items 102 and label 40 gives max 172, items 123 and label 49. Without
			// a label the items take max + 8.
			int max = width - 8 - 20;

			if (max <= 0)
			{
				this.labelWidth = (this.itemsWidth = 0);
			}
			
			if (this.labelWidth > 0) 
			{
				this.itemsWidth = ((int)((double) this.itemsWidth * max / (this.itemsWidth + this.labelWidth)));
				this.labelWidth = (max - this.itemsWidth);
			} else {
				this.itemsWidth = (max + 8);
			}
		}
		
		if (this.itemsWidth > 0)
		{
			createLayouts(this.itemsWidth, this.labelWidth);
		}
		
		return width;
	}

	private int measureHeight(int measureSpec, int mode)
	{
		// Height depends on itemsLayout, which measureWidth builds, so it must be measured after
		// the width; UNSPECIFIED keeps the calculated height.
		int height = mode == MeasureSpec.EXACTLY ? measureSpec : calculateHeight(this.itemsLayout);

		if (mode == MeasureSpec.AT_MOST)
			height = Math.min(height, measureSpec);
		return height;
	}

	final int getItemHeight()
	{
		if (this.cachedItemHeight != 0)
			return this.cachedItemHeight;
		int result;
		if ((this.itemsLayout != null) && (this.itemsLayout.getLineCount() > 2))
		{
			// Item height is the line pitch, including the 15-pixel extra spacing; before a layout
			// exists, the view height divided by visibleItems is returned without caching.
			this.cachedItemHeight = (this.itemsLayout.getLineTop(2) - this.itemsLayout.getLineTop(1));
			result = this.cachedItemHeight;
		}
		else {
			result = getHeight() / this.visibleItems;
		}

		return result;
	}

	final void sendMessage(int what)
	{
		// Pending scroll and justify messages are dropped first so only one animation chain is
		// queued.
		cancelAnimation();
		this.animationHandler.sendEmptyMessage(what);
	}

	final void cancelAnimation()
	{
		this.animationHandler.removeMessages(MSG_SCROLL);
		this.animationHandler.removeMessages(MSG_JUSTIFY);
	}

	private final int MSG_SCROLL = 0;
	private final int MSG_JUSTIFY = 1;
	Handler animationHandler = new AnimationHandler(this);

	private void clearLayouts()
	{
		this.itemsLayout = null;
		this.selectedLayout = null;
		this.scrollOffset = 0;
	}

	private void initPaints() {
		// Paints are created once and read textSize only at creation, so setTextSize after the
		// first measure or draw has no effect on them.
		if (this.itemPaint == null) {
			this.itemPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
			this.itemPaint.setTextSize(this.textSize);
		}

		if (this.selectedPaint == null) {
			this.selectedPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
			this.selectedPaint.setTextSize(this.textSize);
			this.selectedPaint.setShadowLayer(0.1F, 0.0F, 0.1F, -4144960);
		}

		if (this.centerDrawable == null) {
			this.centerDrawable = getContext().getResources().getDrawable(R.drawable.wheel_value_bg);
		}

		if (this.topShadow == null) {
			this.topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, shadowColors);
		}

		if (this.bottomShadow == null) {
			this.bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, shadowColors);
		}

		setBackgroundResource(R.drawable.wheel_bg);
	}

	void stopScrolling() {
		if (this.isScrolling) {
			notifyScrollingFinished();
			this.isScrolling = false;
		}
		// Layouts are cleared even when not scrolling, so the selected-item layout is rebuilt for
		// the final item.
		clearLayouts();
		invalidate();
	}

	public void setTextSize(int size)
	{
		this.textSize = size;
	}

	final void startScrolling() {
		if (!this.isScrolling) {
			this.isScrolling = true;
			notifyScrollingStarted();
		}
	}

	// Adds the delta to the scroll offset and moves the current item by the whole items scrolled past
	void doScroll(int delta)
	{
		this.scrollOffset += delta;

		// With item height 60, currentItem 5 and delta 130 from rest: count is 2 and pos is 3;
		// after setCurrentItem(3) the offset becomes 130 - 120 = 10. Dragging down moves to lower
		// indexes.
		int count = this.scrollOffset / getItemHeight();
		int pos = this.currentItem - count;

		if (this.isCyclic && this.adapter.getItemsCount() > 0) {
			while (pos < 0) {
				pos += this.adapter.getItemsCount();
			}
			pos %= this.adapter.getItemsCount();
		}
		else if (this.isScrolling) {
			// A non-cyclic wheel in a drag is clamped to its first or last item, and count becomes
			// the items actually passed, so the surplus stays in scrollOffset.
			if (pos < 0) {
				count = this.currentItem;
				pos = 0;
			}
			else if (pos >= this.adapter.getItemsCount()) {
				count = this.currentItem - this.adapter.getItemsCount() + 1;
				pos = this.adapter.getItemsCount() - 1;
			}
		}
		else {
			pos = Math.min(Math.max(pos, 0), this.adapter.getItemsCount() - 1);
		}

		// Saved because setCurrentItem clears the layouts, which zeroes scrollOffset.
		int offset = this.scrollOffset;
		if (pos != this.currentItem) {
			setCurrentItem(pos, false);
		}
		else {
			invalidate();
		}

		this.scrollOffset = offset - count * getItemHeight();
		// Offsets past the view height are folded into the range between one and two view heights:
		// height 250 and offset 600 give 350.
		if (this.scrollOffset > getHeight()) {
			this.scrollOffset = this.scrollOffset % getHeight() + getHeight();
		}
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
		int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
		int widthSizeNew = measureWidth(widthSize, widthMode);
		int heightSizeNew = measureHeight(heightSize, heightMode);

		setMeasuredDimension(widthSizeNew, heightSizeNew);
	}

	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		// Layouts dropped by clearLayouts are rebuilt here; if no width was ever computed, the
		// current view width is used as an exact measure.
		if (this.itemsLayout == null) {
			if (this.itemsWidth == 0)
				measureWidth(getWidth(), MeasureSpec.EXACTLY);
			else {
				createLayouts(this.itemsWidth, this.labelWidth);
			}
		}
		if (this.itemsWidth > 0) {
			canvas.save();
			canvas.translate(10.0F, -this.padding);
			drawItems(canvas);
			drawSelectedText(canvas);
			canvas.restore();
		}
		drawCenterDrawable(canvas);
		drawShadows(canvas);
	}

	public boolean onTouchEvent(MotionEvent event)
	{
		if (getAdapter() == null) {
			return true;
		}

		// Every event is consumed. A release that the gesture detector did not handle
		// snaps the wheel.
		if (!this.gestureDetector.onTouchEvent(event)) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				finishScrolling();
			}
		}

		return true;
	}

	void finishScrolling()
	{
		if (this.adapter != null) {
			this.lastScrollOffset = 0;
			int offset = this.scrollOffset;
			int itemHeight = getItemHeight();
			// With item height 60, an offset of 40 exceeds half an item, so on a cyclic wheel or
			// when needToIncrease holds the target becomes 40 - 61 = -21; an offset of 20 stays
			// 20.
			boolean needToIncrease = offset > 0 ? this.currentItem < this.adapter.getItemsCount() : this.currentItem > 0;
			if (((this.isCyclic) || (needToIncrease)) && (Math.abs((float) offset) > itemHeight / 2.0F)) {
				if (offset < 0)
					offset += itemHeight + 1;
				else
					offset -= itemHeight + 1;
			}
			// Distances of a pixel or less end the scroll at once; longer ones run a 1000 ms
			// scroller and a justify message.
			if (Math.abs(offset) > 1) {
				this.scroller.startScroll(0, 0, 0, offset, 1000);
				sendMessage(MSG_JUSTIFY);
			} else {
				stopScrolling();
			}
		}
	}

	public WheelAdapter getAdapter() {
		return this.adapter;
	}

	public void setAdapter(WheelAdapter adapter)
	{
		this.adapter = adapter;
		clearLayouts();
		invalidate();
	}

	public void setCurrentItemInstant(int item)
	{
		setCurrentItem(item, false);
	}

	public void setCurrentItem(int index, boolean animate)
	{
		// On a cyclic wheel out-of-range indexes wrap (with 12 items, -1 gives 11); otherwise they
		// are ignored. Passing the current index does nothing and notifies no one.
		if ((this.adapter != null) && (this.adapter.getItemsCount() != 0)) {
			if ((index < 0) || (index >= this.adapter.getItemsCount())) {
				if (this.isCyclic) {
					while (index < 0) {
						index += this.adapter.getItemsCount();
					}
					index %= this.adapter.getItemsCount();
				}
				else {
					return;
				}
			}
			if (index != this.currentItem)
				if (animate) {
					int itemsToScroll = index - this.currentItem;

					scrollItems(itemsToScroll, 1000);
				}
				else {
					clearLayouts();
				
					int old = this.currentItem;
					this.currentItem = index;

					// Listeners run synchronously before the redraw; the date dialog rebuilds its
					// day wheel from here.
					notifyChanged(old, this.currentItem);
					invalidate();
				}
		}
	}

	protected void notifyChanged(int oldValue, int newValue)
	{
		for (OnWheelChangedListener listener : this.changingListeners)
			listener.onChanged(this, oldValue, newValue);
	}

	public void addChangingListener(OnWheelChangedListener listener)
	{
		this.changingListeners.add(listener);
	}

	public void setLabel(String text) {
		if ((this.label == null) || (!this.label.equals(text))) {
			this.label = text;
			this.labelLayout = null;
			invalidate();
		}
	}

	public void setCyclic(boolean isCyclic)
	{
		this.isCyclic = isCyclic;
		invalidate();
		// Wrapping changes which texts getItemText yields, so the layouts are dropped.
		clearLayouts();
	}

	public void scrollItems(int items, int duration) {
		// Any running scroll is stopped first. The scroller then goes from the current offset to
		// items * item height; 2 items of 60 from offset 10 covers 110 pixels.
		this.scroller.forceFinished(true);
		this.lastScrollOffset = this.scrollOffset;
		int distance = items * getItemHeight();
		this.scroller.startScroll(0, this.lastScrollOffset, 0, distance - this.lastScrollOffset, duration);
		sendMessage(MSG_SCROLL);
		startScrolling();
	}

	public int getCurrentItem() {
		return this.currentItem;
	}

	protected void notifyScrollingFinished()
	{
		for (OnWheelScrollListener listener : this.scrollingListeners)
			listener.onScrollingFinished(this);
	}

	protected void notifyScrollingStarted()
	{
		for (OnWheelScrollListener listener : this.scrollingListeners)
			listener.onScrollingStarted(this);
	}
	
}
