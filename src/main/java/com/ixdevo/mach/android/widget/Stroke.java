/*
 * Holds the path and paint of one stroke; AutographView fills it on touch-down and adds it to its
 * stroke list when the stroke finishes.
 */
package com.ixdevo.mach.android.widget;

import android.graphics.Paint;
import android.graphics.Path;

class Stroke {
	final AutographView view;
	public Path path;
	public Paint paint;

	Stroke(AutographView view) {
		this.view = view;
	}
}
