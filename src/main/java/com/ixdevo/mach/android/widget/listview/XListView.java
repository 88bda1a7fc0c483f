/*
 * Builds a footer with a spinner and a hint in the constructor. Every setFooter variant goes
 * through setFooter. Only setFooterLoading sets loading, which makes footer clicks do nothing
 * until another variant runs. startRefresh and startLoadMore call the listener directly without
 * the loading check, so a listener must be set first.
 */
package com.ixdevo.mach.android.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixdevo.mach.android.yibaofu.R;

/**
 * ListView with a footer line that shows the paging state; a click on the footer asks the
 * listener for more unless a load is running. An empty hint hides the footer.
 */
public class XListView extends ListView {

	private XListViewListener listener;
	private ProgressBar footerProgress;
	private TextView footerHint;
	/**
	 * Guards footer clicks only; startLoadMore ignores it.
	 */
	private boolean loading;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LinearLayout footer = new LinearLayout(context);
		footer.setGravity(Gravity.CENTER);
		footerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		footerHint = new TextView(context);
		footerHint.setPadding(10, 20, 10, 20);
		footer.addView(footerProgress);
		footer.addView(footerHint);
		footer.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!loading && listener != null)
					listener.onLoadMore();
			}
		});
		// The footer is added as not selectable, so it is not picked as a list item; its own click
		// listener handles taps.
		addFooterView(footer, null, false);
		// Starts idle with an empty hint, so the spinner and the hint are both hidden.
		setFooter("", false);
	}

	public void setXListViewListener(XListViewListener listener) {
		this.listener = listener;
	}

	private void setFooter(String hint, boolean loading) {
		this.loading = loading;
		footerProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
		footerHint.setText(hint);
		// The hint view stays visible while loading even with an empty text. For example, ("",
		// true) shows the spinner and an empty hint, and ("", false) hides both.
		footerHint.setVisibility(loading || hint.length() > 0 ? View.VISIBLE : View.GONE);
	}

	/** Refreshing is the first load: the listeners' onRefresh does not query. */
	public void startRefresh() {
		// onRefresh runs first, and then onLoadMore fetches the first page.
		listener.onRefresh();
		startLoadMore();
	}

	public void startLoadMore() {
		listener.onLoadMore();
	}

	public void initFooter() {
		// Uses the idle hint text from resources.
		setFooterNormal(getContext().getString(R.string.xlistview_footer_hint_normal));
	}

	/**
	 * This method and the finish, normal, ready, failed and no-data variants all set the hint with
	 * loading cleared; they differ only by name.
	 */
	public void stopRefresh(String hint) {
		setFooter(hint, false);
	}

	public void finishLoadMore(String hint) {
		setFooter(hint, false);
	}

	public void setFooterNormal(String hint) {
		setFooter(hint, false);
	}

	public void setFooterReady(String hint) {
		setFooter(hint, false);
	}

	/**
	 * The only variant that sets loading, which blocks footer clicks.
	 */
	public void setFooterLoading(String hint) {
		setFooter(hint, true);
	}

	public void setFooterFailed(String hint) {
		setFooter(hint, false);
	}

	public void setFooterNoData(String hint) {
		setFooter(hint, false);
	}
}
