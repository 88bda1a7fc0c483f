/*
 * Turns the amount input screen into its ready-to-pay state once a valid amount has settled. It
 * parses the typed amount, pads its decimals, switches the input area to the blue style with white
 * text, shows the read card icon and makes the input area clickable. It then cancels any pending
 * PIN read and refreshes the pay type UI. The canPay flag makes the switch happen at most once
 * until it is cleared elsewhere.
 */
package com.ixdevo.mach.android.yibaofu.income;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.ixdevo.mach.android.util.CardReaderThread;
import com.ixdevo.mach.android.yibaofu.R;

class IncomeInputAmountHandler extends Handler {

    IncomeInputAmountHandler(IncomeInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            Double amount = Double.valueOf(Double.parseDouble(activity.amount.toString()));
            // The switch is skipped for amounts not above zero, and NaN also fails the test. It is
            // skipped within 1000 ms of the last keystroke, and when canPay is already set. For
            // example, input at time T with a message at T+500 returns, while a message at T+1500
            // proceeds.
            if(!(amount > 0) || System.currentTimeMillis() - activity.lastInputTime <= 1000 || activity.canPay)
            {
                return;
            }
            // canPay is set before the UI changes, so later messages return at the check above.
            activity.canPay = true;
            activity.padAmountDecimals(activity.amount.toString());
            activity.inputLayout.setBackgroundResource(R.drawable.income_input_blue);
            activity.confirmReadCardIcon.setVisibility(View.VISIBLE);
            activity.inputLayout.setOnClickListener(activity._this);
            activity.yuanText.setTextColor(Color.WHITE);
            activity.amountText.setTextColor(Color.WHITE);
            // The date and connect status texts share the same fixed color value.
            activity.dateText.setTextColor(-4539717);
            activity.connectStatusText.setTextColor(-4539717);
            // The pending PIN read is cancelled before refreshPayTypeUi runs.
            CardReaderThread.cancelPwdRead();
            activity.refreshPayTypeUi();
        } catch (Exception exception) {

        }

    }

    final IncomeInputActivity activity;

}
