/*
 * Shows a confirmation dialog with ok and return buttons and a read checkbox, and reports the
 * choice to a Handler through three listeners. Ok sends 1 or 3, return sends 0 or 2, and the back
 * key sends 4 or 5, the first of each pair when the checkbox is checked. None of the listeners
 * dismisses the dialog, so the handler's owner must.
 */
package com.ixdevo.mach.android.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.CheckBox;

import com.ixdevo.mach.android.yibaofu.R;

public class PowerConfirmDialog extends Dialog {

	private Button okButton;
	private Button returnButton;
	private String okText;
	private String returnText;
	Handler handler;

	CheckBox readCheckBox;

	/**
	 * 请在调用参数layout的checkbox中检查好是否选中
	 */

	private int layoutRes = 0;

	public PowerConfirmDialog(Context context, int dialogLayoutRes, Handler import_handler) {
		super(context, R.style.commonDialog);

		this.handler = import_handler;
		layoutRes = dialogLayoutRes;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A layout id of 0 selects the default power confirm layout.
		if (layoutRes == 0) {
			this.setContentView(R.layout.device_power_confirm_dialog);
		} else {
			this.setContentView(layoutRes);
		}

		okButton = (Button) findViewById(R.id.buttonOk);

		this.setOnKeyListener(new PowerConfirmKeyListener(this));
		if (okButton != null) {
			if (okText != null && !okText.equals("")) {
				okButton.setText(okText);
			}

			okButton.setOnClickListener(new PowerConfirmOkListener(this));
		}

		returnButton = (Button) findViewById(R.id.buttonReturn);
		if (returnButton != null) {
			if (returnText != null && !returnText.equals("")) {
				returnButton.setText(returnText);
			}

			returnButton.setOnClickListener(new PowerConfirmReturnListener(this));

		}

		readCheckBox = (CheckBox) findViewById(R.id.checkBoxRead);

	}

	@Override
	public void show() {
		try {
			super.show();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void onStop() {
	}
}
