/*
 * Parses each Html image source as a decimal resource id, loads that drawable and sets its bounds
 * to its intrinsic size so it renders unscaled; a non-numeric source throws NumberFormatException.
 */
package com.ixdevo.mach.android.yibaofu;

import android.graphics.drawable.Drawable;
import android.text.Html;

class HtmlResourceImageGetterTwo implements Html.ImageGetter {

	final MyActivity activity;

	HtmlResourceImageGetterTwo(MyActivity activity) {
		this.activity = activity;
	}

	@Override
	public Drawable getDrawable(String source) {
		int resourceId = Integer.parseInt(source);
		Drawable drawable = activity.getResources().getDrawable(resourceId);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		return drawable;
	}
}
