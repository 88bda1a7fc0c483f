/*
 * Handles the settlement list top bar: the left button opens the merchant info screen, and the
 * right button shows the list's date dialog, which must exist before the bar is tapped.
 */
package com.ixdevo.mach.android.yibaofu.mach;

import com.ixdevo.mach.android.widget.topBar.TopBarListener;

class SettleMentListTopBarListener implements TopBarListener
{

    final MachSettleMentList list;

    SettleMentListTopBarListener( MachSettleMentList list )
    {
        this.list = list;
    }

    @Override
    public void onLeftClick()
    {
        list.startActivity( MachInfoActivity.class );
    }

    @Override
    public void onRightClick()
    {
        list.dateDialog.show();
    }

}
