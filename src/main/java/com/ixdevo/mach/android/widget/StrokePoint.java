package com.ixdevo.mach.android.widget;

/**
 * One recorded touch position, used for the signature bounding box.
 */
class StrokePoint {
	final AutographView view;
	public float x;
	public float y;

	public StrokePoint(AutographView autographview, float x, float y) {
		view = autographview;
		this.x = x;
		this.y = y;
	}
}
