/*
 * Reads the trimmed room number and remark on each click. An empty room number shows a prompt and
 * leaves the dialog open. Otherwise the room number, remark and type label go into the transaction
 * info before the dialog is dismissed and the handler gets what=1 with no payload.
 */
package com.ixdevo.mach.android.widget.dialog;

import android.os.Message;
import android.view.View;

import com.ixdevo.mach.android.util.PaymentUtils;

class ReadCardAdOkListener implements android.view.View.OnClickListener {

	ReadCardAdOkListener(ReadCardAdDialog dialog) {
		this.dialog = dialog;
	}

	final ReadCardAdDialog dialog;
	public void onClick(View v) {
		
		dialog.roomNumber = dialog.goodsNameEdit.getText().toString().trim();
		dialog.remark = dialog.goodsDetailEdit.getText().toString().trim();
		
		if (dialog.roomNumber.length() == 0) {
			PaymentUtils.showMessageDialog(dialog.context,"请输入房间号");
		} else {
			dialog.app.getTransactionInfo().setGoodsName(dialog.roomNumber);
			dialog.app.getTransactionInfo().setGoodsDetail(dialog.remark);
			
			// 0房费 1超市
			dialog.app.getTransactionInfo().setGoodsType(dialog.roomTypes[dialog.selectedRoomType]);
			
			dialog.dismiss();
			if (dialog.handler != null) {
				Message msg = new Message();
				msg.what = 1;
				dialog.handler.sendMessage(msg);
			}
		}
	}
}
