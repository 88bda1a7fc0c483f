/*
 * Turns touch gestures into wheel motion. A drag scrolls the wheel directly. A fling loads the
 * wheel's scroller and sends message 0 so the stepping continues from there.
 */
package com.ixdevo.mach.android.widget.dataPicker;

import android.view.GestureDetector;
import android.view.MotionEvent;

class WheelGestureListener extends GestureDetector.SimpleOnGestureListener
{
	WheelGestureListener(WheelView wheel)
	{
		this.wheel = wheel;
	}

	public boolean onDown(MotionEvent e)
	{
		// A touch stops a running scroll.
		if (wheel.isScrolling) {
			// The scroller is stopped before the animation is cancelled, so no later step moves
			// the wheel.
			wheel.scroller.forceFinished(true);
			wheel.cancelAnimation();
			return true;
		}
		return false;
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{
		wheel.startScrolling();
		// distanceY is the old position minus the new one, so it is negated. For example, a finger
		// moving down by 12 px gives doScroll(12).
		wheel.doScroll((int) -distanceY);
		return true;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		// The wheel's absolute offset in pixels. For example, item 3 with a height of 40 and
		// scrollOffset -5 gives 115. The fling starts from here.
		wheel.lastScrollOffset = wheel.currentItem * wheel.getItemHeight() + wheel.scrollOffset;
		// A cyclic wheel gets an almost unbounded range both ways. A non-cyclic one is limited to
		// 0 through count × item height.
		int maxY = wheel.isCyclic ? Integer.MAX_VALUE : wheel.adapter.getItemsCount() * wheel.getItemHeight();
		int minY = wheel.isCyclic ? -maxY : 0;
		// The velocity is negated to match the scroll direction and halved to damp the fling. For
		// example, velocityY -2000 gives 1000.
		wheel.scroller.fling(0, wheel.lastScrollOffset, 0, (int) -velocityY / 2, 0, 0, minY, maxY);
		wheel.sendMessage(0);
		return true;
	}

	final WheelView wheel;
}
