/*
 * Reuses the income confirmation screen unchanged for the post flow, because onCreate only defers
 * to IncomeConfirmActivity.
 */
package com.ixdevo.mach.android.yibaofu.post;

import android.os.Bundle;

import com.ixdevo.mach.android.yibaofu.income.IncomeConfirmActivity;

public class PostConfirmActivity extends IncomeConfirmActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
