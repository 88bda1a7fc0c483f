/*
 * Runs on the cancel confirmation screen's message queue and acts on the message's what code. Code
 * 1 asks the screen to print, 2 opens the ticket-sending screen, and 3 opens a map screen at the
 * position stored in the application's shared transaction info. Other codes are ignored.
 */
package com.ixdevo.mach.android.yibaofu.cancel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ixdevo.mach.android.yibaofu.common.LocationOverlay;
import com.ixdevo.mach.android.yibaofu.income.IncomeSendTicketActivity;

class CancelConfirmHandler extends Handler
{
	final CancelConfirmActivity	activity;

	CancelConfirmHandler(CancelConfirmActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg)
	{
		int what = msg.what;
		if (what == 1)
		{
			activity.doPrint();
		}
		else if (what == 2)
		{
			activity.startActivity(IncomeSendTicketActivity.class);
		}
		else if (what == 3)
		{
			try
			{
				// Coordinates are kept as strings, so a null or non-numeric value makes
				// parseDouble throw; the catch below only prints the trace and no map screen
				// opens.
				double latitude = Double.parseDouble(activity.myApplication.getTransactionInfo().getLatitude());
				double longitude = Double.parseDouble(activity.myApplication.getTransactionInfo().getLongitude());
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("name", "");
				bundle.putString("desc", "");
				// The map screen takes longitude as x and latitude as y, with an empty name and
				// description.
				bundle.putDouble("x", longitude);
				bundle.putDouble("y", latitude);
				intent.setClass(activity._this, LocationOverlay.class);
				intent.putExtras(bundle);
				activity.startActivity(intent);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
