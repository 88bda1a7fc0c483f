/*
 * Lets the user email a transaction ticket. onCreate picks a landscape or portrait layout, wires
 * the send button and posts a loader to the root view. A click validates the address, shows a
 * progress dialog and starts a sendPhotoPicByMail device call on a background thread. The reply
 * comes back through handleCommand, and a success stores the address in preferences under
 * sendTicketEmail before a confirmation dialog is shown.
 */
package com.ixdevo.mach.android.yibaofu;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixdevo.mach.android.util.ApiResponse;
import com.ixdevo.mach.android.util.DeviceCallThread;
import com.ixdevo.mach.android.util.PaymentUtils;
import com.ixdevo.mach.android.widget.editText.AutoCompleteEmailEditText;
import com.ixdevo.mach.android.widget.topBar.TopBar;

import java.util.regex.Pattern;

public class BaseSendTicketActivity extends MyActivity {
	private String email;
	private Button sendButton;
	protected TopBar topBar;
	private TextView sendByEmailText;
	AutoCompleteEmailEditText emailInput;

	private void sendTicketByEmail() {
		this.email = this.emailInput.getText().toString().trim();

		// An empty address shows a message and refocuses the input without starting a call.
		if ((this.email == null) || (this.email.equals(""))) {
			PaymentUtils.showMessageDialog(this, getString(R.string.email_is_null));
			this.emailInput.requestFocus();
			return;
		}
		if (!Pattern.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$").matcher(this.email).matches()) {
			PaymentUtils.showMessageDialog(this, getString(R.string.email_is_not_right));
			this.emailInput.requestFocus();
			return;
		}
		PaymentUtils.showNonCancelableProgress(this, "提示", "正在发送");
		String machId = myApplication.getUserInfo().getMachId();
		String orderId = myApplication.getTransactionInfo().getOrderId();
		// Application-transaction usage sends the refer id in place of the order id.
		if (USAGE_TYPE == USAGE_TYPE_APPLICATION_TRANSACTION) {
			orderId = myApplication.getTransactionInfo().getReferId();
		}
		new DeviceCallThread(this.device, this.commHandler, "sendPhotoPicByMail", machId, orderId, this.email).start();
	}

	private void onSendTicketResult(ApiResponse response) {
		if (response.getCode() == 0) {
			// Only a successful send stores the address; a failure shows the response's result
			// message instead.
			this.settingsForNormal.edit().putString("sendTicketEmail", email).commit();
			PaymentUtils.showMessageDialogWithHandler(this, "发送成功", new BaseSendTicketHandler(this));
		} else {
			PaymentUtils.showResultMessage(this, response);
		}
	}

	public void handleCommand(ApiResponse response) {
		if (response.equalsTag("sendPhotoPicByMail"))
			onSendTicketResult(response);
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.buttonPost:
			sendTicketByEmail();
			return;
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Call types 1 and 2 with screen show type 0 get the landscape layout; every other
		// combination gets the portrait one.
		if (((this.device.callType == 1) || (this.device.callType == 2))
				&& (this.device.callScreenShowType == 0)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			setContentView(R.layout.base_send_ticket_land);
			this.topBar = ((TopBar) findViewById(R.id.topBar));
		} else {
			setContentView(R.layout.base_send_ticket);
			this.topBar = ((TopBar) findViewById(R.id.topBar));
		}
		
		this.sendButton = ((Button) findViewById(R.id.buttonPost));
		this.sendButton.setOnClickListener(this);
		this.sendByEmailText = ((TextView) findViewById(R.id.textViewSendByEmail));
		this.emailInput = ((AutoCompleteEmailEditText) findViewById(R.id.editTextSendTo));
		
		// Posting to the root view runs the loader on the UI thread after the current pass, when
		// the input field above is already bound.
		findViewById(R.id.layoutRoot).post(new SendTicketEmailLoader(this));
	}
}
