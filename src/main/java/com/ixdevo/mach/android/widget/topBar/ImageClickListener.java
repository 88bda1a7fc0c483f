/*
 * Forwards taps on the bar's right image to its listener as a right click. Taps are ignored while
 * no listener is set.
 */
package com.ixdevo.mach.android.widget.topBar;

import android.view.View;

class ImageClickListener implements View.OnClickListener {
  final TopBar bar;
  ImageClickListener(TopBar bar) {
    super();
    this.bar = bar;
  }

  public void onClick(View view) {
    if (bar.listener != null) {
      bar.listener.onRightClick();
    }
  }
}
