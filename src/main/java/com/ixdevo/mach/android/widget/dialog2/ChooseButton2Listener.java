/*
 * Dismisses the choose dialog when its second button is clicked, then sends message code 2 to the
 * dialog's handler if it has one.
 */
package com.ixdevo.mach.android.widget.dialog2;

import android.os.Message;
import android.view.View;

class ChooseButton2Listener implements View.OnClickListener {
	
	final ChooseDialog dialog;
	
	ChooseButton2Listener(ChooseDialog dialog){
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		if (dialog.handler != null){
			Message message = new Message();
			message.what = 2;
			dialog.handler.sendMessage(message);
		}
	}

}
