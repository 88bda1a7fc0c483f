/*
 * Forwards left-button taps to the bar's listener as onLeftClick. Taps do nothing while the bar
 * has no listener.
 */
package com.ixdevo.mach.android.widget.topBar;

import android.view.View;

class LeftClickListener implements android.view.View.OnClickListener {
  final TopBar bar;
  LeftClickListener(TopBar bar) {
    super();
    this.bar = bar;
  }

  public void onClick(View view) {
    if (bar.listener != null) {
      bar.listener.onLeftClick();
    }
  }
}
