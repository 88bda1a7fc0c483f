package com.ixdevo.mach.android.widget.dataPicker;

import android.os.Handler;
import android.os.Message;

/**
 * Steps a scroll (what 0) or a snap (what 1) until the scroller stops; a finished scroll is then
 * snapped to an item and a finished snap ends the scrolling.
 */
class AnimationHandler extends Handler
{
	AnimationHandler(WheelView wheel)
	{
		this.wheel = wheel;
	}

	public void handleMessage(Message msg)
	{
		// Must run before getCurrY, or the position does not advance.
		wheel.scroller.computeScrollOffset();
		int currY = wheel.scroller.getCurrY();
		// Last minus current: if Y grew by 12, doScroll gets -12.
		int delta = wheel.lastScrollOffset - currY;
		// Stored so the next step scrolls only by the new movement.
		wheel.lastScrollOffset = currY;
		if (delta != 0) {
			wheel.doScroll(delta);
		}
		// The scroller may stop a pixel short of its end, so that counts as finished.
		if (Math.abs(currY - wheel.scroller.getFinalY()) < 1) {
			wheel.scroller.forceFinished(true);
		}
		// Next step a frame later, so the scroller's clock moves on between steps.
		if (!wheel.scroller.isFinished()) {
			sendEmptyMessageDelayed(msg.what, 10);
		} else if (msg.what == 0) {
			wheel.finishScrolling();
		} else {
			wheel.stopScrolling();
		}
	}

	final WheelView wheel;
}
