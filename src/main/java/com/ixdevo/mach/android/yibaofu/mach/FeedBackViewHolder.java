/*
 * Caches the views of one feedback row so FeedBackAdapter can rebind a recycled row without
 * repeated lookups; the adapter fills the fields right after inflating the row.
 */
package com.ixdevo.mach.android.yibaofu.mach;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

class FeedBackViewHolder
{
    final FeedBackAdapter adapter;

    FeedBackViewHolder( FeedBackAdapter adapter )
    {
        this.adapter = adapter;
    }

    RelativeLayout askLayout;
    RelativeLayout answerLayout;

    TextView askContent;
    TextView answerContent;
    TextView answerContent2;

    View line;
}
