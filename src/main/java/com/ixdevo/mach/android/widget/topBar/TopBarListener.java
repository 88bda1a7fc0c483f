package com.ixdevo.mach.android.widget.topBar;

/**
 * Callbacks the top bar fires when its left or right side is tapped.
 */
public interface TopBarListener {

  public abstract void onLeftClick();

  public abstract void onRightClick();

}
