package com.ixdevo.mach.android.widget.viewflow;

/**
 * A view-switch listener that also receives four-integer scroll change notifications.
 */
public interface ScrollListener extends ViewSwitchListener{

    public abstract void onScrollChanged(int i, int j, int k, int l);
}
