package com.ixdevo.mach.android.yibaofu.post;

import android.os.Bundle;

import com.ixdevo.mach.android.yibaofu.income.IncomeReadCardActivity;

/**
 * Card-reading screen of the logistics payment: the income one, whose back button returns to the
 * order detail.
 */
public class PostReadCardActivity extends IncomeReadCardActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topBarListener = new PostReadCardTopBarListener(this);
        topBar.setListener(topBarListener);
    }
}
