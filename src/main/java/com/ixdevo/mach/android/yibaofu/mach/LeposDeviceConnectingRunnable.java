/*
 * Builds a connecting LoadingDialog over the activity's root view and stores it in waitDialog. It
 * shows the dialog unless the activity is finishing.
 */
package com.ixdevo.mach.android.yibaofu.mach;

import com.ixdevo.mach.android.yibaofu.R;
import com.ixdevo.mach.android.widget.popup.LoadingDialog;

class LeposDeviceConnectingRunnable implements Runnable {
    final MachBindLeposDeviceActivity activity;

    LeposDeviceConnectingRunnable(MachBindLeposDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.waitDialog = new LoadingDialog(activity.context,
                R.layout.device_connecting, activity.rootView);

        // Showing a dialog for a finishing activity can fail, so in that case the dialog is only
        // stored.
        if (!activity.isFinishing()) {
            activity.waitDialog.show();
        }
    }
}
