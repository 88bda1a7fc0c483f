/*
 * Sends the pay request for an order once the signature is confirmed, choosing between three
 * DeviceCallThread methods. Connect type 1 is checked first, then whether the SN is ready, and
 * me30PayRequest is the fallback. Every branch sends the order id, the amount boxed as an Integer
 * and the session id. Each also sends the cell id and location area code read from myApplication,
 * along with the card data that branch needs. A progress dialog that cannot be cancelled is shown
 * before the thread starts, and the reply goes to activity.commHandler. Any code other than 1
 * returns the user to card and PIN entry.
 */
package com.ixdevo.mach.android.yibaofu.income;

import android.os.Handler;
import android.os.Message;

import com.ixdevo.mach.android.util.DeviceCallThread;
import com.ixdevo.mach.android.util.CardReaderThread;
import com.ixdevo.mach.android.util.LocationHelper;
import com.ixdevo.mach.android.util.PaymentUtils;
import com.ixdevo.mach.android.yibaofu.R;

class ConfirmAutographRequestHandler extends Handler{

    ConfirmAutographRequestHandler(ConfirmAutographActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg)
    {
        // Only code 1 starts a request. Every other code falls through to the re-read branch
        // below.
        if(msg.what == 1)
        {
            // Connect type 1 also sends the pay host and port and ends with the reader serial
            // number.
            if(CardReaderThread.getConnectType() == 1)
            {
                // The connect type 1 call sends, in order: order id, amount, session id, track 2,
                // PIN block, longitude, latitude, cell id, location area code and KSN. Because
                // this branch is tested first, a type 1 reader with the SN ready still uses
                // msrPayRequest.
                PaymentUtils.showNonCancelableProgress(activity._this, activity.getString(R.string.pay_request_title), activity.getString(R.string.pay_request_content));
                (new DeviceCallThread(activity.device, activity.commHandler, "msrPayRequest", (activity.myApplication.getTransactionInfo()).getOrderId(), new Integer((activity.myApplication.getTransactionInfo()).getAmount()),
                        activity.myApplication.getUserInfo().getSessionId(), activity.myApplication.getCardInfo().getTrack2(), activity.myApplication.getCardInfo().getPinBlock(), 
                        LocationHelper.getLongitudeText(), LocationHelper.getLatitudeText(), activity.myApplication.getCellId(), activity.myApplication.getLocationAreaCode(), activity.myApplication.getCardInfo().getKsn())).start();
            }
            else if(CardReaderThread.isSnReady())
            {
                // The SN-ready path adds the IC data and IC sequence number after the port.
                PaymentUtils.showNonCancelableProgress(activity._this, activity.getString(R.string.pay_request_title), activity.getString(R.string.pay_request_content));
                (new DeviceCallThread(activity.device, activity.commHandler, "me30ICPayRequest", (activity.myApplication.getTransactionInfo()).getOrderId(), new Integer((activity.myApplication.getTransactionInfo()).getAmount()),
                        activity.myApplication.getUserInfo().getSessionId(), activity.myApplication.getCardInfo().getTrack2(), activity.myApplication.getCardInfo().getPinBlock(), 
                        LocationHelper.getLongitudeText(), LocationHelper.getLatitudeText(), activity.myApplication.getCellId(), activity.myApplication.getLocationAreaCode(), activity.myApplication.getCardInfo().getIcData(), activity.myApplication.getCardInfo().getCardSequenceNumber())).start();
            }
            else
            {
                // The fallback sends track 2 and track 3; there is no trailing card data after the
                // port.
                PaymentUtils.showNonCancelableProgress(activity._this, activity.getString(R.string.pay_request_title), activity.getString(R.string.pay_request_content));
                (new DeviceCallThread(activity.device, activity.commHandler, "me30PayRequest", (activity.myApplication.getTransactionInfo()).getOrderId(), new Integer((activity.myApplication.getTransactionInfo()).getAmount()),
                        activity.myApplication.getUserInfo().getSessionId(), activity.myApplication.getCardInfo().getTrack2(), 
                        activity.myApplication.getCardInfo().getTrack3(), activity.myApplication.getCardInfo().getPinBlock(), com.ixdevo.mach.android.util.LocationHelper.getLongitudeText(), 
                        com.ixdevo.mach.android.util.LocationHelper.getLatitudeText(), activity.myApplication.getCellId(), 
                        activity.myApplication.getLocationAreaCode())).start();
            }
        }
        else
        {
            // Any code other than 1 restarts card and PIN entry.
            activity._this.startActivity(com.ixdevo.mach.android.yibaofu.common.ReadCardAndPasswordActivity.class);
        }
    }

    final ConfirmAutographActivity activity;

}
