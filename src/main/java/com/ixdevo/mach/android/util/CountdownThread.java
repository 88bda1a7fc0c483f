/*
 * Counts down on a background thread, sending the remaining seconds as an Integer in Message.obj
 * to the handler once a second, down to 0 inclusive. For example, 3 sends 3, 2, 1, 0 over about
 * four seconds.
 */
package com.ixdevo.mach.android.util;

import android.os.Handler;
import android.os.Message;

public class CountdownThread extends Thread {

    private int remaining;
    private boolean running;
    private Handler handler;
    private boolean finished;

    public CountdownThread(int seconds, Handler handler)
    {
        remaining = seconds;
        this.handler = handler;
        running = true;
        finished = false;
    }

    public void stopCountdown()
    {
        // Takes effect only at the next loop check, after the current sleep ends.
        running = false;
    }

    public void awaitFinish()
    {
        // Polls every millisecond until run sets finished after its last iteration.
        while (!finished)
        {
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {}
        }
    }

    public void run()
    {
        int i = remaining;
        while (i >= 0 && running)
        {
            Message msg = handler.obtainMessage();
            msg.obj = i;
            handler.sendMessage(msg);

            try
            {
                Thread.sleep(1000);
            } catch (InterruptedException e)
            {

            }
            i--;
        }

        finished = true;
    }
}
