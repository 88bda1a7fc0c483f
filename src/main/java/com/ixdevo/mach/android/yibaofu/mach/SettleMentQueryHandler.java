/*
 * Starts a settlement query for one month. message.obj carries the month string. The handler
 * empties the shown list, shows a cancelable progress dialog, and then starts a DeviceCallThread
 * that calls queryMachSettledData with that month and reports to the list's commHandler.
 */
package com.ixdevo.mach.android.yibaofu.mach;

import android.os.Handler;
import android.os.Message;

import com.ixdevo.mach.android.util.DeviceCallThread;
import com.ixdevo.mach.android.util.PaymentUtils;
import com.ixdevo.mach.android.yibaofu.R;

class SettleMentQueryHandler extends Handler
{

    final MachSettleMentList list;

    SettleMentQueryHandler( MachSettleMentList list )
    {
        this.list = list;
    }

    @Override
    public void handleMessage( Message msg ) {
        String month = (String) msg.obj;
        // Clearing and notifying before the query removes the previous month's rows at once
        // instead of leaving them visible while loading.
        list.items.clear();
        list.adapter.notifyDataSetChanged();

        PaymentUtils.showCancelableProgress( list._this, list.getString( R.string.query_title ), list.getString( R.string.query_content ) );
        new DeviceCallThread( list.device, list.commHandler, "queryMachSettledData", month ).start();
    }

}
