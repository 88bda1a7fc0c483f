/*
 * On a tap, saves the list's first visible row and then checks the tapped item through selectItem.
 * It does nothing more when the list is empty or the position lies past the last item.
 */
package com.ixdevo.mach.android.widget.dialog;

import android.view.View;
import android.widget.AdapterView;

class ListItemClickListener implements AdapterView.OnItemClickListener {

	ListItemClickListener(ListChoiceDialog dialog) {
		this.dialog = dialog;
	}

	final ListChoiceDialog dialog;
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Saved before the checks, so the first position is updated even when the tap is ignored.
		dialog.firstPosition = dialog.listView.getFirstVisiblePosition();
		if (dialog.items == null || dialog.items.size() == 0) {
			return;
		} else if (position > dialog.items.size() - 1){
			return;
		} else {
			dialog.selectItem(position);
		}
	}
}
