/*
 * On message code 0, reads the stored card transfer info version (default "1"), shows a cancelable
 * progress dialog, and starts a DeviceCallThread running queryCardTransBankList with that version,
 * which reports to the activity's commHandler; it then sets the activity's cardTransUpdating flag.
 */
package com.ixdevo.mach.android.yibaofu.mach;

import android.os.Handler;
import android.os.Message;

import com.ixdevo.mach.android.util.DeviceCallThread;
import com.ixdevo.mach.android.util.PaymentUtils;
import com.ixdevo.mach.android.yibaofu.R;

class CardTransBankHandler extends Handler {
	private final MachInfoActivity activity;
	
	CardTransBankHandler(MachInfoActivity act){
		activity = act;
	}
	
	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			 String versionVal = activity.settingsForNormal.getString("card_trans_info_version", "1");
			 PaymentUtils.showCancelableProgress(activity._this, activity.getString(R.string.deal_with_title),activity.getString(R.string.deal_with_content));
			 new DeviceCallThread(activity.device, activity.commHandler, 
					 "queryCardTransBankList", versionVal).start();

			 activity.cardTransUpdating = true;
		 }
	}

}
