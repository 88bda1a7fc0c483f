/*
 * One touch coordinate recorded by AutographView, whose x and y are read to compute the crop box
 * of the signature bitmap.
 */
package com.ixdevo.mach.android.widget;

class StrokePoint {
	final AutographView view;
	public float x;
	public float y;

	public StrokePoint(AutographView view, float x, float y) {
		this.view = view;
		this.x = x;
		this.y = y;
	}
}
