/*
 * Callbacks from XListView: onRefresh comes just before the first load, and onLoadMore comes for
 * each page request.
 */
package com.ixdevo.mach.android.widget.listview;

public interface XListViewListener {

	public abstract void onRefresh();

	public abstract void onLoadMore();

}
