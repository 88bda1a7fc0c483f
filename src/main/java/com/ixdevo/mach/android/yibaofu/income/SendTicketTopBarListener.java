/*
 * Top bar listener for the ticket sending screen. The left button finishes the activity, and the
 * right button does nothing.
 */
package com.ixdevo.mach.android.yibaofu.income;

class SendTicketTopBarListener implements com.ixdevo.mach.android.widget.topBar.TopBarListener {

    SendTicketTopBarListener(IncomeSendTicketActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLeftClick() {
        activity._this.finish();
    }

    @Override
    public void onRightClick() { }

    final IncomeSendTicketActivity activity;

}
