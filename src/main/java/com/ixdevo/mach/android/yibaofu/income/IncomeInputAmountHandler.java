package com.ixdevo.mach.android.yibaofu.income;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.ixdevo.mach.android.util.CardReaderThread;
import com.ixdevo.mach.android.yibaofu.R;

/**
 * Confirms the typed amount once input has stayed unchanged for more than a second.
 */
class IncomeInputAmountHandler extends Handler {

    IncomeInputAmountHandler(IncomeInputActivity activity) {
        this.activity = activity;
        super();
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            // A text that does not parse throws and is swallowed by the empty catch, so nothing is
            // confirmed.
            Double amount = Double.valueOf(Double.parseDouble(activity.amountBuilder.toString()));
            // Skips if the amount is 0 or less, if the last input came 1000 ms ago or less, or if
            // it was already confirmed. For example, input 800 ms ago waits for a later tick.
            if(!(amount > 0) || System.currentTimeMillis() - activity.lastInputTime <= 1000 || activity.amountConfirmed)
            {
                return;
            }
            // The flag is set before the UI work so that later ticks return early.
            activity.amountConfirmed = true;
            activity.confirmAmount(activity.amountBuilder.toString());
            activity.confirmButton.setBackgroundResource(R.drawable.income_input_blue);
            activity.confirmIcon.setVisibility(View.VISIBLE);
            activity.confirmButton.setOnClickListener(activity._this);
            // -1 is the int form of opaque white.
            activity.confirmText.setTextColor(-1);
            activity.amountText.setTextColor(-1);
            activity.currencyText.setTextColor(-4539717);
            activity.tipText.setTextColor(-4539717);
            // Cancels any pending PIN read before the amount-ready step.
            CardReaderThread.cancelPwdRead();
            activity.onAmountReady();
        } catch (Exception exception) {

        }

    }

    final IncomeInputActivity activity;

}
