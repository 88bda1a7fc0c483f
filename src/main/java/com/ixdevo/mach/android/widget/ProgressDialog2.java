/*
 * Shows a progress dialog on the common progress layout with an optional message line and a button
 * that stays hidden unless a click listener is present. The message is applied only in onCreate,
 * so setMessage must come before the first show; after that, the public messageView can be updated
 * directly.
 */
package com.ixdevo.mach.android.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixdevo.mach.android.yibaofu.R;

public class ProgressDialog2 extends Dialog {
	

	private Button okButton;

	private String buttonText;

	// Here is a monitor , when the submit button is pressed.
	private View.OnClickListener buttonListener;

	// Layout to show.
	private int layoutRes;
	public TextView messageView;
	private String messageSource;

	private String message;
	private String text = "";

	public ProgressDialog2(Context context) {
		super(context, R.style.commonDialogWithOutBlackGround);

		layoutRes = 0;
		buttonListener = null;

		layoutRes = R.layout.common_progress_dialog;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setMessage(String message) {
		messageSource = message;
		this.message = message;
	}

	/**
	 * Any exception from cancelling is swallowed without output, unlike show, which prints it.
	 */
	@Override
	public void cancel() {
		try {
			super.cancel();
		} catch (Exception ex) {

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.common_progress_dialog);

		// layoutRes replaces the default layout when it is non-zero; the first setContentView
		// matters only when it is 0.
		if (layoutRes != 0) {
			this.setContentView(layoutRes);
		}

		okButton = (Button) findViewById(R.id.buttonOk);
		// The button is hidden first, so it appears only in the branch below, when a listener
		// exists.
		if (okButton != null) {
			okButton.setVisibility(View.GONE);
		}

		if (this.buttonListener != null) {
			if (buttonText != null && !buttonText.equals("")) {
				okButton.setText(buttonText);
			}

			okButton.setVisibility(View.VISIBLE);
			okButton.setOnClickListener(buttonListener);
		}

		messageView = (TextView) findViewById(R.id.common_dialog_msg_line);
		if (message != null && messageView != null)
			messageView.setText(message);
	}

	@Override
	public void show() {
		try {
			super.show();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
