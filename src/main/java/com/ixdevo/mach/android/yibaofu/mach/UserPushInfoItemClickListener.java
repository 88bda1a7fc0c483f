/*
 * Handles taps in the push list. In edit mode it toggles the row's entry in the adapter's shared
 * selection map, adjusts selectedCount without letting it fall below zero, and refreshes the
 * delete button. Otherwise it marks the tapped item read if needed. It then passes title, message,
 * time and id through static fields on UserPushInfoDetailActivity before starting that screen.
 */
package com.ixdevo.mach.android.yibaofu.mach;

import android.view.View;
import android.widget.AdapterView;

class UserPushInfoItemClickListener implements AdapterView.OnItemClickListener {

    final UserPushInfoActivity activity;

    UserPushInfoItemClickListener(UserPushInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (activity.editMode) {
            // Negating the stored flag toggles the row; this expects an entry for the position to
            // exist.
            boolean isSelected = !UserPushInfoAdapter.getCheckedMap().get(position);

            UserPushInfoAdapter.getCheckedMap().put(position, isSelected);
            if (isSelected) {
                activity.selectedCount += 1;
            } else {
                activity.selectedCount -= 1;

                if (activity.selectedCount < 0) {
                    activity.selectedCount = 0;
                }
            }

            activity.updateDeleteButton();
        } else {
            // Skips positions beyond the item list.
            if (position < activity.items.size()) {

                activity.currentItem = activity.items.get(position);

                // Only an unread item triggers markItemsRead, so reopening a read message makes no
                // extra call.
                if (!activity.currentItem.isReaded) {
                    activity.currentItem.isReaded = true;
                    activity.markItemsRead();
                }
                // The detail screen reads these static fields, so they are set before it starts.
                UserPushInfoDetailActivity.titleText = activity.currentItem.title;
                UserPushInfoDetailActivity.contentText = activity.currentItem.message;
                UserPushInfoDetailActivity.dateText = activity.currentItem.createTime;
                UserPushInfoDetailActivity.selectedId = activity.currentItem.id;

                activity.startActivity( UserPushInfoDetailActivity.class );
            }
        }
    }
}
