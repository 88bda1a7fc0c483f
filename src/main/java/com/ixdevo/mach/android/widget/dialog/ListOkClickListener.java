/*
 * Sends the handler message what=2 whose obj is the first checked index as an Integer, or 0 if
 * none is checked. The handler must be non-null, since it is called without a check.
 */
package com.ixdevo.mach.android.widget.dialog;

import android.os.Message;
import android.view.View;

class ListOkClickListener implements android.view.View.OnClickListener {

	ListOkClickListener(ListChoiceDialog dialog) {
		this.dialog = dialog;
	}

	final ListChoiceDialog dialog;
	public void onClick(View v) {
		int index = 0;
		for (int i = 0; i < dialog.checkedStates.size(); i++) {
			boolean checked = dialog.checkedStates.get(i);
			if (checked) {
				index = i;
				break;
			}
		}
		Message msg = new Message();
		msg.what = 2;
		msg.obj = index;
		dialog.handler.sendMessage(msg);
	}
}
