/*
 * Drives the push list's edit mode from the top bar, with the left button closing the screen.
 * Entering edit mode relabels the button, shows the bottom bar with a grey, unclickable delete
 * button, and clears selections through notifyDataSetChanged. Leaving edit mode zeroes
 * selectedCount, restores the label and hides the bottom bar. Both paths set the adapter again.
 */
package com.ixdevo.mach.android.yibaofu.mach;

import android.view.View;

import com.ixdevo.mach.android.widget.topBar.TopBarListener;
import com.ixdevo.mach.android.yibaofu.R;

class UserPushInfoTopBarListener implements TopBarListener
{

    final UserPushInfoActivity activity;

    UserPushInfoTopBarListener(UserPushInfoActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onLeftClick()
    {
        activity._this.finish();
    }

    @Override
    public void onRightClick()
    {
        if( !activity.editMode ){
            activity.editMode = true;
            activity.topBar.setRightText("完成");
            activity.bottomLayout.setVisibility( View.VISIBLE );
            activity.deleteButton.setText("删除");
            activity.deleteButton.setBackgroundResource(R.drawable.common_title_button_grey);
            activity.deleteButton.setClickable(false);
            // Clears every selection so edit mode starts with nothing checked.
            activity.adapter.notifyDataSetChanged();
            // Setting the adapter again makes the list rebuild every row, so each one picks up the
            // new editMode.
            activity.listView.setAdapter( activity.adapter );
        }else{
            activity.editMode = false;
            activity.selectedCount = 0;
            activity.topBar.setRightText("编辑");
            activity.bottomLayout.setVisibility( View.GONE );
            // No notify here, so the map keeps its entries until the next data change, which
            // clears them.
            activity.listView.setAdapter( activity.adapter );
        }
    }
}
