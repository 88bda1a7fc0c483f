package com.ixdevo.mach.android.widget;

/**
 * One recorded touch position, used for the signature bounding box.
 */
class StrokePoint {
	final AutographView view;
	public float x;
	public float y;

	public StrokePoint(AutographView autographview, float x2, float y2) {
		view = autographview;
		x = x2;
		y = y2;
	}
}
