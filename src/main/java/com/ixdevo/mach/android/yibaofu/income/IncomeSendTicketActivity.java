/*
 * Ticket-sending screen that reuses BaseSendTicketActivity and, after the base onCreate sets up
 * topBar, gives it SendTicketTopBarListener.
 */
package com.ixdevo.mach.android.yibaofu.income;

import android.os.Bundle;

import com.ixdevo.mach.android.yibaofu.BaseSendTicketActivity;

public class IncomeSendTicketActivity extends BaseSendTicketActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		topBar.setListener(new SendTicketTopBarListener(this));
	}

}
