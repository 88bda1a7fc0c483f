/*
 * Shows a dialog built from a caller-chosen layout with an optional title, message lines, a
 * clickable text line and a text input, and reports the user's action to a Handler. onCreate binds
 * whichever of those views the layout contains, hides the title and message lines that have no
 * text, and attaches one listener per action. Ok sends what 1 and return sends what 0, both with
 * the trimmed input; the clickable line sends 3 and the back key sends 4. All text, and
 * leftAligned too, is read only in onCreate, so it must be set before the dialog is first shown.
 */
package com.ixdevo.mach.android.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdevo.mach.android.yibaofu.R;

/**
 * 普通的消息询问对话框 一般用于发起对同意用户操作的询问
 */

public class MessageInputDialog extends Dialog {
	// widget.

	private TextView titleView;
	private TextView boldMessageView;
	private TextView normalMessageView;
	private TextView pressedMessageView;

	private Button okButton;
	private Button returnButton;


	// text.
	private String title;
	private String hint;
	private String boldMessage;
	private String normalMessage;
	private String okText;
	private String returnText;


	private boolean leftAligned = false;
	private int layoutRes;
	private Context context;

	// control.
	Handler handler;

	private MessageInputDialog self;
	
	/**
	 * Package-private so the ok and cancel listeners can read its text; it stays null when the
	 * layout has no view with the edit text id.
	 */
	EditText inputText;

	public MessageInputDialog(Context context, int layoutRes, Handler import_handler) {
		super(context, R.style.commonDialog);

		// layout definition.
		this.layoutRes = layoutRes;
		this.handler = import_handler;
		this.context = context;
	}

	/**
	 * Variant for input prompts: it sets a hint but no message lines, so both message lines end up
	 * invisible.
	 */
	public MessageInputDialog(Context context, int layoutRes, Handler import_handler, String title,
							  String hint, String okText, String returnText) {
		super(context, R.style.commonDialog);

		this.layoutRes = layoutRes;
		this.handler = import_handler;
		this.title = title;
		this.hint = hint;
		this.okText = okText;
		this.returnText = returnText;
		this.context = context;
	}

	/**
	 * Variant for messages: it sets both message lines but no hint, so the edit text keeps
	 * whatever hint its layout gives it.
	 */
	public MessageInputDialog(Context context, int layoutRes, Handler import_handler, String title,
							  String boldMessage, String normalMessage, String okText, String returnText) {
		super(context, R.style.commonDialog);

		this.layoutRes = layoutRes;
		this.title = title;
		this.handler = import_handler;
		this.boldMessage = boldMessage;
		this.normalMessage = normalMessage;
		this.okText = okText;
		this.returnText = returnText;
		this.context = context;
	}
	
	public void setLeftAligned(boolean isLeftAligned) {
		leftAligned = isLeftAligned;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		self = this;

		this.setContentView(layoutRes);
		// Touching outside cancels the dialog, and this class sends no handler message for that
		// case.
		setCanceledOnTouchOutside(true);
		// Here is the view assignment.
		okButton = (Button) findViewById(R.id.buttonOk);

		this.setOnKeyListener(new MessageInputKeyListener(this));
		
		if (okButton != null) {
			if (okText != null && !okText.equals("")) {
				okButton.setText(okText);
			}

			okButton.setOnClickListener(new MessageInputOkListener(this));
		}

		returnButton = (Button) findViewById(R.id.buttonReturn);
		if (returnButton != null) {
			if (returnText != null && !returnText.equals("")) {
				returnButton.setText(returnText);
			}

			returnButton.setOnClickListener(new MessageInputCancelListener(this));
		}

		titleView = (TextView) findViewById(R.id.common_dialog_title);

		// INVISIBLE rather than GONE keeps the missing title's space in the layout.
		if (title != null && titleView != null) {
			titleView.setText(title);
		} else if (titleView != null) {
			titleView.setVisibility(View.INVISIBLE);
		}

		boldMessageView = (TextView) findViewById(R.id.common_dialog_msg_line_bold);
		if (boldMessageView != null && boldMessage != null) {

			boldMessageView.getPaint().setFakeBoldText(true);
			boldMessageView.setText(boldMessage);
		} else if (boldMessageView != null) {
			boldMessageView.setVisibility(View.INVISIBLE);
		}

		normalMessageView = (TextView) findViewById(R.id.common_dialog_msg_line_normal);
		if (normalMessageView != null && normalMessage != null) {
			normalMessageView.setText(normalMessage);
		} else if (normalMessageView != null) {
			normalMessageView.setVisibility(View.INVISIBLE);
		}

		// This runs after the per-line setup above, so it overrides the INVISIBLE just given to
		// the empty bold line.
		if (boldMessage == null && normalMessage != null && boldMessageView != null
				&& normalMessageView != null) {

			// Show the normal message in the bold line with a light font, optionally left aligned.

			boldMessageView.setText(normalMessage);
			boldMessageView.setTextSize(14.0f);
			boldMessageView.setVisibility(View.VISIBLE);
			// setLeftAligned has an effect only in this branch, when a normal message is given
			// without a bold one.
			if (leftAligned) {
				boldMessageView.setGravity(Gravity.LEFT);
			}
			boldMessageView.getPaint().setFakeBoldText(false);

			normalMessageView.setText("");
			normalMessageView.setVisibility(View.VISIBLE);

		}

		// Clickable text line.
		pressedMessageView = (TextView) findViewById(R.id.common_dialog_msg_line_normal_pressed);

		if (pressedMessageView != null) {
			pressedMessageView.setOnClickListener(new MessageInputPressListener(this));
		}
		
		//edittext
		inputText = (EditText) findViewById(R.id.common_dialog_editText);
		if (inputText != null && hint != null) {
			inputText.setHint(hint);
		}
	}

	@Override
	public void show() {
		try {
			// A context that is not an Activity makes this cast throw, which the catch below
			// prints, so the dialog is never shown for such a context; a finishing activity also
			// skips showing.
			Activity activity = (Activity)context;
			if(activity == null || activity.isFinishing()){
				
			}else{
				super.show();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void onStop() {
	}

	
}
