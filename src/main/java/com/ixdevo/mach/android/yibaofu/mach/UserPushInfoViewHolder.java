/*
 * Caches one push row's check icon, date and content views; UserPushInfoAdapter fills it once
 * after inflating the row.
 */
package com.ixdevo.mach.android.yibaofu.mach;

import android.widget.ImageView;
import android.widget.TextView;

class UserPushInfoViewHolder {
    ImageView checkIcon;
    TextView dateText;
    TextView contentText;
}
