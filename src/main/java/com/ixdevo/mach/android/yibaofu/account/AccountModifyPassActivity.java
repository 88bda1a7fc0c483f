/*
 * Runs the operator password change screen, which has old, new and confirm fields, each with its
 * own clear button and icon. Three TextWatchers show or hide those clear controls as the user
 * types. The post button runs submitPassword, which checks the three fields and then starts a
 * DeviceCallThread tagged "changePassword". The reply comes back to handleCommand, and on success
 * a dialog is shown with a PassChangeHandler that finishes the change.
 */
package com.ixdevo.mach.android.yibaofu.account;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.ixdevo.mach.android.util.ApiResponse;
import com.ixdevo.mach.android.util.DeviceCallThread;
import com.ixdevo.mach.android.util.PaymentUtils;
import com.ixdevo.mach.android.util.MachCredentials;
import com.ixdevo.mach.android.util.PaymentUtils;
import com.ixdevo.mach.android.widget.topBar.TopBar;
import com.ixdevo.mach.android.yibaofu.MyActivity;
import com.ixdevo.mach.android.yibaofu.R;

public class AccountModifyPassActivity extends MyActivity {

	private TopBar topBar;
	private Button postButton;
	/**
	 * These fields are package-private so the watcher and handler classes in this package can read
	 * the inputs and toggle these views directly.
	 */
	EditText operatorPassInput;
	EditText newPassInput;
	EditText confirmPassInput;
	Button clearInputButton;
	Button clearNewButton;
	Button clearConfirmButton;
	ImageView clearInputIcon;
	ImageView clearNewIcon;
	ImageView clearConfirmIcon;

	/**
	 * Checks run in a fixed order: first the three empty tests, then the three length tests, then
	 * the match test. The first failure shows its dialog, focuses that field and stops. For
	 * example, an old value of "abc" with an empty new password reports the empty new field, not
	 * the short old one.
	 */
	private void submitPassword() {
		MachCredentials credentials = myApplication.getUserInfo();
		String oldPassword = ("" + operatorPassInput.getText()).trim();
		String newPassword = ("" + newPassInput.getText()).trim();
		String confirmedPassword = ("" + confirmPassInput.getText()).trim();
		if ("".equals(oldPassword)) {
			PaymentUtils.showMessageDialog(this, "密码不能为空");
			operatorPassInput.requestFocus();
		} else if ("".equals(newPassword)) {
			PaymentUtils.showMessageDialog(this, "密码不能为空");
			newPassInput.requestFocus();
		} else if ("".equals(confirmedPassword)) {
			PaymentUtils.showMessageDialog(this, "密码不能为空");
			confirmPassInput.requestFocus();
		} else if (oldPassword.length() < 6 || oldPassword.length() > 20) {
			PaymentUtils.showMessageDialog(this, "请输入6-20位字母、数字、下划线");
			operatorPassInput.requestFocus();
		} else if (newPassword.length() < 6 || newPassword.length() > 20) {
			PaymentUtils.showMessageDialog(this, "请输入6-20位字母、数字、下划线");
			newPassInput.requestFocus();
		} else if (confirmedPassword.length() < 6
				|| confirmedPassword.length() > 20) {
			PaymentUtils.showMessageDialog(this, "请输入6-20位字母、数字、下划线");
			confirmPassInput.requestFocus();
		} else if (newPassword.equals(confirmedPassword) == false) {
			PaymentUtils.showMessageDialog(this, "您两次输入的新密码不一致");
			newPassInput.requestFocus();
		} else {
			// Reloads the stored credentials (reader serial included) and stores them back before
			// the request.
			credentials.refresh();
			credentials.getTerminalId();
			credentials.save();
			PaymentUtils.showCancelableProgress(this,
					getString(R.string.deal_with_title),
					getString(R.string.deal_with_content));
			// Both passwords are sent encrypted, new first as Device.changePassword takes them; the
			// reply comes back through handleCommand with tag "changePassword".
			new DeviceCallThread(device, commHandler, "changePassword",
					PaymentUtils.md5Upper(newPassword),
					PaymentUtils.md5Upper(oldPassword)).start();
		}
	}

	@Override
	public void handleCommand(ApiResponse response) {
		// Replies with any other tag are ignored; code 0 is success, and every other code is shown
		// through PaymentUtils.showResultMessage.
		if (response.equalsTag("changePassword")) {
			if (response.matchesCode(0)) {
				PaymentUtils.showMessageDialogWithHandler(this,
						"修改密码成功",
						new PassChangeHandler(this));
			} else {
				PaymentUtils.showResultMessage(this, response);
			}
		}
	}

	
	@Override
	public void onClick(View view) {
		// Clearing a field with setText("") also fires its TextWatcher, which then hides that
		// field's clear button and icon.
		int id = view.getId();
		switch (id) {
		case R.id.buttonClearInputOperatorPass:
			operatorPassInput.setText("");
			break;
		case R.id.buttonClearNewOperatorPass:
			newPassInput.setText("");
			break;
		case R.id.buttonClearConfirmNewOperatorPass:
			confirmPassInput.setText("");
			break;
		case R.id.buttonPost:
			submitPassword();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_modify_pass);
		topBar = (TopBar) findViewById(R.id.topBar);
		topBar.setListener(new BackListener(this));
		postButton = (Button) findViewById(R.id.buttonPost);
		postButton.setOnClickListener(this);
		clearInputButton = (Button) findViewById(R.id.buttonClearInputOperatorPass);
		clearInputButton.setOnClickListener(this);
		clearNewButton = (Button) findViewById(R.id.buttonClearNewOperatorPass);
		clearNewButton.setOnClickListener(this);
		clearConfirmButton = (Button) findViewById(R.id.buttonClearConfirmNewOperatorPass);
		clearConfirmButton.setOnClickListener(this);
		operatorPassInput = (EditText) findViewById(R.id.editTextOperatorPass);
		newPassInput = (EditText) findViewById(R.id.editTextNewOperatorPass);
		confirmPassInput = (EditText) findViewById(R.id.editTextConfirmNewOperatorPass);
		clearInputIcon = (ImageView) findViewById(R.id.imageViewClearInputOperatorPass);
		clearNewIcon = (ImageView) findViewById(R.id.imageViewClearNewOperatorPass);
		clearConfirmIcon = (ImageView) findViewById(R.id.imageViewClearConfirmNewOperatorPass);
		// Only the icons are hidden at start; each clear button keeps its layout visibility until
		// the first text change in its field.
		clearInputIcon.setVisibility(View.GONE);
		clearNewIcon.setVisibility(View.GONE);
		clearConfirmIcon.setVisibility(View.GONE);
		operatorPassInput.addTextChangedListener(new OldPassWatcher(this));
		newPassInput.addTextChangedListener(new NewPassWatcher(this));
		confirmPassInput.addTextChangedListener(new ConfirmPassWatcher(this));
	}

}
