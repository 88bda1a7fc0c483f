/*
 * Saves the list's scroll state on the activity as savedPosition and savedTop, which together give
 * the first visible row and its pixel offset; onScroll is not used.
 */
package com.ixdevo.mach.android.yibaofu.mach;

import android.view.View;
import android.widget.AbsListView;

class UserPushInfoScrollListener implements AbsListView.OnScrollListener {

    final UserPushInfoActivity activity;

    UserPushInfoScrollListener(UserPushInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The first visible position is saved only when scrolling stops.
        if (scrollState == SCROLL_STATE_IDLE) {
            activity.savedPosition = activity.listView.getFirstVisiblePosition();
        }
        // savedTop updates on every state change while items exist. A row 30 pixels scrolled off
        // the top gives -30, and a list with no children gives 0.
        if (activity.items != null) {
            View v = activity.listView.getChildAt(0);
            activity.savedTop = (v == null) ? 0 : v.getTop();
        }
    }
}
