/*
 * Sends the card payment to the backend once the signature is confirmed, using one of three
 * DeviceCallThread methods. The choice depends on the static reader state in CardReaderThread:
 * connect type 1 is checked first, then whether the SN is ready, and the third method is the
 * fallback. Each branch first shows a progress dialog that cannot be cancelled and then starts the
 * thread. The thread's reply goes to activity.commHandler, so the outcome is handled there and not
 * in this class. The card data, session id and pay amount are read from the activity's
 * myApplication at the moment the message arrives.
 */
package com.ixdevo.mach.android.yibaofu.income;

import android.os.Handler;
import android.os.Message;

import com.ixdevo.mach.android.util.DeviceCallThread;
import com.ixdevo.mach.android.util.CardReaderThread;
import com.ixdevo.mach.android.util.PaymentUtils;
import com.ixdevo.mach.android.yibaofu.R;

class ConfirmAutographPayHandler extends Handler {

    ConfirmAutographPayHandler(ConfirmAutographActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Code 1 means the payment should go ahead. Every other code sends the user back to read
        // the card and PIN again.
        if (msg.what == 1) {
            // Connect type 1 wins even when the SN is also ready, because isSnReady is only
            // checked in the else branch. For example, type 1 with the SN ready still calls
            // msrPayByLeshuaWithPinpad. This call sends the session id, track 2, PIN block,
            // longitude and latitude text, KSN and pay amount, in that order.
            if (CardReaderThread.getConnectType() == 1) {
                // The progress dialog is shown before the thread starts, so the user cannot start
                // a second payment while this one is pending. Closing the dialog is left to
                // whatever handles the reply on commHandler.
                PaymentUtils.showNonCancelableProgress(activity._this,
                        activity.getString(R.string.pay_request_title),
                        activity.getString(R.string.pay_request_content));
                (new DeviceCallThread(
                        activity.device,
                        activity.commHandler,
                        "msrPayByLeshuaWithPinpad",
                        activity.myApplication.getUserInfo()
                                .getSessionId(),
                        activity.myApplication.getCardInfo()
                                .getTrack2(),
                        activity.myApplication.getCardInfo()
                                .getPinBlock(),
                        com.ixdevo.mach.android.util.LocationHelper
                                .getLongitudeText(),
                        com.ixdevo.mach.android.util.LocationHelper
                                .getLatitudeText(),
                        activity.myApplication.getCardInfo()
                                .getKsn(),
                        activity.myApplication.getTransactionInfo()
                                .getPayAmount())).start();
            } else if (CardReaderThread.isSnReady()) {
                // Used when the SN is ready: sends track 2 and the PIN block with the IC data and IC
                // sequence number, and no track 3.
                PaymentUtils.showNonCancelableProgress(activity._this,
                        activity.getString(R.string.pay_request_title),
                        activity.getString(R.string.pay_request_content));
                (new DeviceCallThread(
                        activity.device,
                        activity.commHandler,
                        "me30ICPayByLeshuaWithPinpad",
                        activity.myApplication.getUserInfo()
                                .getSessionId(),
                        activity.myApplication.getCardInfo()
                                .getTrack2(),
                        activity.myApplication.getCardInfo()
                                .getPinBlock(),
                        com.ixdevo.mach.android.util.LocationHelper
                                .getLongitudeText(),
                        com.ixdevo.mach.android.util.LocationHelper
                                .getLatitudeText(),
                        activity.myApplication.getCardInfo()
                                .getIcData(),
                        activity.myApplication.getCardInfo()
                                .getCardSequenceNumber(),
                        activity.myApplication.getTransactionInfo()
                                .getPayAmount())).start();
            } else {
                // Fallback path: sends track 2 and track 3 with the PIN block and the pay amount.
                PaymentUtils.showNonCancelableProgress(activity._this,
                        activity.getString(R.string.pay_request_title),
                        activity.getString(R.string.pay_request_content));
                (new DeviceCallThread(
                        activity.device,
                        activity.commHandler,
                        "me30PayByLeshuaWithPinpad",
                        activity.myApplication.getUserInfo()
                                .getSessionId(),
                        activity.myApplication.getCardInfo()
                                .getTrack2(),
                        activity.myApplication.getCardInfo()
                                .getTrack3(),
                        activity.myApplication.getCardInfo()
                                .getPinBlock(),
                        com.ixdevo.mach.android.util.LocationHelper
                                .getLongitudeText(),
                        com.ixdevo.mach.android.util.LocationHelper
                                .getLatitudeText(),
                        activity.myApplication.getTransactionInfo()
                                .getPayAmount())).start();
            }
        } else {
            // Any what code other than 1 discards the card data path here and restarts card and
            // PIN entry.
            activity._this.startActivity(com.ixdevo.mach.android.yibaofu.common.ReadCardAndPasswordActivity.class);
        }
    }

    /**
     * The owning activity. Its device, commHandler, myApplication and _this are read each time a
     * message is handled.
     */
    final ConfirmAutographActivity activity;

}
