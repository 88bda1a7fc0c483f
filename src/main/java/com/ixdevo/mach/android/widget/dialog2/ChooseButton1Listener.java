/*
 * Dismisses the choose dialog when its first button is clicked, then sends message code 1 to the
 * dialog's handler if it has one.
 */
package com.ixdevo.mach.android.widget.dialog2;

import android.os.Message;
import android.view.View;

class ChooseButton1Listener implements android.view.View.OnClickListener {
	
	final ChooseDialog dialog;
	
	ChooseButton1Listener(ChooseDialog dialog){
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.dismiss();
		if (dialog.handler != null){
			Message message = new Message();
			message.what = 1;
			dialog.handler.sendMessage(message);
		}
	}

}
