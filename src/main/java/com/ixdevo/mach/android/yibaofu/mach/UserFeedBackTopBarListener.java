/*
 * Closes the feedback screen when the top bar's left button is tapped; the right button has no
 * action.
 */
package com.ixdevo.mach.android.yibaofu.mach;

import com.ixdevo.mach.android.widget.topBar.TopBarListener;

class UserFeedBackTopBarListener implements TopBarListener
{

    final UserFeedBack back;

    UserFeedBackTopBarListener( UserFeedBack back )
    {
        this.back = back;
    }

    @Override
    public void onLeftClick()
    {
        back._this.finish();
    }

    @Override
    public void onRightClick()
    {

    }
}
