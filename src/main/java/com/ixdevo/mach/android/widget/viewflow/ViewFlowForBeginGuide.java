/*
 * Keeps at most three children: the adapter page at currentAdapterIndex and one neighbour on each
 * side, with currentChildIndex as its place among them. Children are laid left to right, each as
 * wide as the view. A drag scrolls across them, and release starts the Scroller toward a target
 * child. When the scroller has finished, computeScroll calls setSelection, which rebuilds the
 * children around the new adapter index and clears the pending snap.
 */
package com.ixdevo.mach.android.widget.viewflow;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

/**
 * Horizontal pager over an adapter: the current page and one page on each side are children laid
 * side by side, a swipe scrolls and then snaps to a page.
 */
public class ViewFlowForBeginGuide extends AdapterView<Adapter> {

	/**
	 * Release speed in px/s above which a swipe moves one page, whatever the scroll position.
	 */
	private static final int SNAP_VELOCITY = 1000;
	/**
	 * One page on each side, so there are three children at most and fewer at either end.
	 */
	private static final int SIDE_BUFFER = 1;

	Adapter adapter;
	int currentAdapterIndex;
	int currentChildIndex;
	ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new SelectionRestoreListener(this);

	private GuideDataObserver dataObserver;
	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private float lastMotionX;
	/**
	 * -1 means no snap is pending. It is set on release and cleared by setSelection.
	 */
	private int nextChildIndex = -1;
	private int lastOrientation = -1;

	public ViewFlowForBeginGuide(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Pages change width on rotation: go back to the current page once laid out again.
		if (newConfig.orientation != lastOrientation) {
			lastOrientation = newConfig.orientation;
			getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Each child is given exactly this view's size, so one page fills the view.
		int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).measure(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// For example, with a width of 480, three children start at 0, 480 and 960.
			child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
			left += child.getMeasuredWidth();
		}
		// Only when no snap is running, so a relayout does not jump in the middle of an animation.
		// For example, child 1 with a width of 480 scrolls to 480.
		if (scroller.isFinished())
			scrollTo(currentChildIndex * getWidth(), 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN)
			lastMotionX = ev.getX();
		// Only horizontal movement beyond the touch slop is taken from the children; taps stay
		// with them. The DOWN is recorded here because a child may consume it before onTouchEvent
		// sees it.
		return ev.getAction() == MotionEvent.ACTION_MOVE
				&& Math.abs(ev.getX() - lastMotionX) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (velocityTracker == null)
			velocityTracker = VelocityTracker.obtain();
		velocityTracker.addMovement(ev);
		float x = ev.getX();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// Limits scrolling to the children. For example, three children at a width of 480
			// allow 0 through 960.
			int maxX = (getChildCount() - 1) * getWidth();
			// A finger moving left lowers x and raises scrollX.
			scrollTo(Math.max(0, Math.min(maxX, getScrollX() + (int) (lastMotionX - x))), 0);
			lastMotionX = x;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A unit of 1000 gives the velocity in pixels per second.
			velocityTracker.computeCurrentVelocity(1000);
			int velocity = (int) velocityTracker.getXVelocity();
			// Rounds to the nearest child. For example, with a width of 480, scrollX 700 gives
			// (700 + 240) / 480 = 1 and scrollX 730 gives 2.
			int target = (getScrollX() + getWidth() / 2) / getWidth();
			// A fast swipe right (positive velocity) goes one child back and a fast swipe left
			// goes one forward, unless already at an end. This overrides the rounding.
			if (velocity > SNAP_VELOCITY && currentChildIndex > 0)
				target = currentChildIndex - 1;
			else if (velocity < -SNAP_VELOCITY && currentChildIndex < getChildCount() - 1)
				target = currentChildIndex + 1;
			nextChildIndex = target;
			int dx = target * getWidth() - getScrollX();
			// The duration is 2 ms per pixel, so dx 480 takes 960 ms.
			scroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(dx) * 2);
			invalidate();
			// The tracker is released after each gesture, and the next touch obtains a new one.
			velocityTracker.recycle();
			velocityTracker = null;
			break;
		}
		return true;
	}

	@Override
	public void computeScroll() {
		// While the scroller runs, each frame moves and asks for another. Once setSelection resets
		// nextChildIndex, later calls do nothing. For example, adapter index 5 at child 1 snapping
		// to child 2 selects 6.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			postInvalidate();
		} else if (nextChildIndex != -1) {
			// Snapped: rebuild the pages around the one reached.
			setSelection(currentAdapterIndex + nextChildIndex - currentChildIndex);
		}
	}

	@Override
	public Adapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		// The old adapter is unregistered before the switch so that it stops notifying this view.
		if (this.adapter != null)
			this.adapter.unregisterDataSetObserver(dataObserver);
		this.adapter = adapter;
		if (adapter != null) {
			dataObserver = new GuideDataObserver(this);
			adapter.registerDataSetObserver(dataObserver);
		}
		// Every adapter change restarts at the first page.
		setSelection(0);
	}

	@Override
	public View getSelectedView() {
		// The page shown now, or null when there are no children.
		return getChildAt(currentChildIndex);
	}

	@Override
	public void setSelection(int position) {
		// Cancels any pending snap and stops the scroller before the page changes.
		nextChildIndex = -1;
		scroller.forceFinished(true);
		// A null or empty adapter leaves the children and indices unchanged.
		if (adapter == null || adapter.getCount() == 0)
			return;
		// Clamps the position into range. For example, 9 with 5 pages gives 4, and -1 gives 0.
		currentAdapterIndex = Math.max(0, Math.min(position, adapter.getCount() - 1));
		refreshViews();
	}

	/** Makes the page at currentAdapterIndex and its neighbours the children. */
	void refreshViews() {
		// All children are dropped. Pages are fetched again from the adapter with no view to
		// reuse.
		removeAllViewsInLayout();
		int first = Math.max(0, currentAdapterIndex - SIDE_BUFFER);
		// For example, with 5 pages, index 0 gives children 0–1, index 2 gives 1–3 and index 4
		// gives 3–4.
		int last = Math.min(adapter.getCount() - 1, currentAdapterIndex + SIDE_BUFFER);
		for (int i = first; i <= last; i++) {
			View child = adapter.getView(i, null, this);
			ViewGroup.LayoutParams params = child.getLayoutParams();
			if (params == null)
				params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			// addViewInLayout does not request a layout for each child; the one requestLayout
			// below covers them all.
			addViewInLayout(child, -1, params, true);
		}
		// The current page's position among the children: 0 at the first page and 1 otherwise,
		// when a neighbour exists on the left.
		currentChildIndex = currentAdapterIndex - first;
		requestLayout();
		invalidate();
	}
}
