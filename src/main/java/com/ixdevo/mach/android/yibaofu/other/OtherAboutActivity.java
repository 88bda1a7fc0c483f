/*
 * Shows the about screen: it inflates the about layout, makes the top bar's back button close the
 * activity, and writes a fixed version label into the version text view.
 */
package com.ixdevo.mach.android.yibaofu.other;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixdevo.mach.android.util.ApiResponse;
import com.ixdevo.mach.android.widget.topBar.TopBar;
import com.ixdevo.mach.android.yibaofu.MyActivity;
import com.ixdevo.mach.android.yibaofu.R;

public class OtherAboutActivity extends MyActivity {
    private TopBar topBar;
    private TextView versionText;

    @Override
    public void handleCommand(ApiResponse response) {
        if (response.equalsTag("")) {
        } else {
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.other_about);
		topBar = (TopBar) this.findViewById(R.id.topBar);
		topBar.setListener(new OtherAboutTopBarListener(this));
		versionText = (TextView) this.findViewById(R.id.versionTextView);
		// The label is a literal, so it has to be edited by hand whenever the release number
		// changes.
		versionText.setText("易宝付:V1.2.0(000)");
	}
}
