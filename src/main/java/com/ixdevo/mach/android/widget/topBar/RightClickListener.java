/*
 * Forwards right-button taps to the bar's listener as onRightClick. Taps do nothing while no
 * listener is set.
 */
package com.ixdevo.mach.android.widget.topBar;

import android.view.View;

class RightClickListener implements View.OnClickListener {
  final TopBar bar;
  RightClickListener(TopBar bar) {
    super();
    this.bar = bar;
  }

  public void onClick(View view) {
    if (bar.listener != null) {
      bar.listener.onRightClick();
    }
  }
}
