/*
 * Highlights one of the read-card activity's three progress icons: each message carries a step
 * index, every icon is first reset to the normal image, and then only the matching icon gets the
 * flow image.
 */
package com.ixdevo.mach.android.yibaofu.common;

import android.os.Handler;
import android.os.Message;

import com.ixdevo.mach.android.yibaofu.R;

class CardProgressHandler extends Handler {

    final ReadCardAndPasswordActivity activity;

    CardProgressHandler(ReadCardAndPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // msg.obj must be a non-null Integer; an index other than 0, 1 or 2 leaves all three icons
        // normal.
        int index = (Integer) msg.obj;
        activity.progressIco0.setImageResource(R.drawable.card_reader_progress_ico_normal);
        activity.progressIco1.setImageResource(R.drawable.card_reader_progress_ico_normal);
        activity.progressIco2.setImageResource(R.drawable.card_reader_progress_ico_normal);

        switch (index) {
            case 0:
                activity.progressIco0.setImageResource(R.drawable.card_reader_progress_ico_flow);
                break;
            case 1:
                activity.progressIco1.setImageResource(R.drawable.card_reader_progress_ico_flow);
                break;
            case 2:
                activity.progressIco2.setImageResource(R.drawable.card_reader_progress_ico_flow);
                break;
        }
    }
};
