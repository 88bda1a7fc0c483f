/*
 * Reuses the base ticket-sending screen, and after the base setup swaps in a cancel-specific top
 * bar listener and a 返回 (back) subtitle.
 */
package com.ixdevo.mach.android.yibaofu.cancel;

import android.os.Bundle;

import com.ixdevo.mach.android.yibaofu.BaseSendTicketActivity;

public class CancelSendTicketActivity extends BaseSendTicketActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		topBar.setListener(new CancelSendTicketTopBarListener(this));
		topBar.setSubtitle("返回");
	}
}
