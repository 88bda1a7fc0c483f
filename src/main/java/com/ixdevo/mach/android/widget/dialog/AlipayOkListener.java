/*
 * Confirms the category. Index 0 shows a prompt and leaves the dialog open; any other index
 * dismisses it and sends what=1 with that category's code.
 */
package com.ixdevo.mach.android.widget.dialog;

import android.os.Message;
import android.view.View;

import com.ixdevo.mach.android.util.PaymentUtils;

class AlipayOkListener implements android.view.View.OnClickListener {

	AlipayOkListener(AlipayChoiceDialog dialog) {
		this.dialog = dialog;
	}

	final AlipayChoiceDialog dialog;
	public void onClick(View v) {
		
		if (dialog.selectedGoodsType == 0) {
			PaymentUtils.showMessageDialog(dialog.context, "请选择商品类别");
		} else {
			dialog.dismiss();
			if (dialog.handler != null) {
				Message msg = new Message();
				msg.what = 1;
				// For example, spinner position 3 sends the string "3" as msg.obj.
				msg.obj = dialog.goodsTypeCodes[dialog.selectedGoodsType];
				dialog.handler.sendMessage(msg);
			}
		}
	}
}
