package com.ixdevo.mach.android.yibaofu.post;

import android.os.Bundle;

import com.ixdevo.mach.android.yibaofu.common.ReadCardAndPasswordActivity;

/**
 * Card-reading screen of the logistics payment: the app's read-card screen, whose back button
 * returns to the order detail.
 */
public class PostReadCardActivity extends ReadCardAndPasswordActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs after super.onCreate, which must have created topBar. The listener set here
        // takes the place of any set there.
        topBarListener = new PostReadCardTopBarListener(this);
        topBar.setListener(topBarListener);
    }
}
