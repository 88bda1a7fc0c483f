/*
 * Runs the card reader binding screen: it tracks whether a reader is plugged in and connected,
 * shows matching dialogs and sends the bind request. initViews picks the plug illustration by
 * connection type, resets the stored connection flags and evaluates the state once. onResume
 * routes serial-number events to LeposDeviceHandler and starts a poll task every 300 ms; onPause
 * detaches the handlers and stops the timer. submitBind sends machBindLeposDevice, handleCommand
 * passes the reply to showBindResult, and okButton then leaves the screen.
 */
package com.ixdevo.mach.android.yibaofu.mach;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdevo.mach.android.util.ApiResponse;
import com.ixdevo.mach.android.util.CardReaderThread;
import com.ixdevo.mach.android.util.DeviceCallThread;
import com.ixdevo.mach.android.util.PaymentUtils;
import com.ixdevo.mach.android.widget.MessageInputDialog;
import com.ixdevo.mach.android.widget.popup.LoadingDialog;
import com.ixdevo.mach.android.widget.topBar.TopBar;
import com.ixdevo.mach.android.yibaofu.BaseReadCardActivity;
import com.ixdevo.mach.android.yibaofu.R;
import com.ixdevo.mach.android.yibaofu.bean.MachBindResultBean;
import com.ixdevo.mach.android.yibaofu.income.IncomeInputActivity;

import java.util.Timer;
import java.util.TimerTask;

public class MachBindLeposDeviceActivity extends
		BaseReadCardActivity {

	private TextView titleText;
	private TextView messageText;
	private Button okButton;
	private RelativeLayout messageLayout;
	private ImageView plugImage;
	
	long lastResumeTime;
	private Timer timer;
	private TimerTask pollTask;
	/**
	 * While true, updateConnectionState changes nothing.
	 */
	boolean dialogShowing;
	
	Handler deviceHandler;
	View rootView;
	LoadingDialog waitDialog;
	MessageInputDialog messageDialog;
	MessageInputDialog chooseDialog;
	
	public MachBindLeposDeviceActivity() {
		this.dialogShowing = false;
		this.lastResumeTime = 0L;
		this.timer = new Timer();
	}
	
	/**
	 * Closes any loading dialog before showing the outcome. Code 0 shows the uuid of the returned
	 * MachBindResultBean; any other code shows the error message followed by its tip.
	 */
	private void showBindResult(ApiResponse resp) {
		LoadingDialog.dismissAll();
		if (resp.getCode() == 0) {
			
			MachBindResultBean result = (MachBindResultBean) resp.getBean();
			
			titleText.setText("\u7ed1\u5b9a\u6210\u529f");
			messageText.setText("\u60a8\u7684\u673a\u5177SN\u662f"
					+ result.getUuid());
			messageLayout.setVisibility(View.VISIBLE);
		} else {
			titleText.setText("\u7ed1\u5b9a\u5931\u8d25");
			messageText.setText(resp.getErrorMsg() + resp.getErrorTip());
			messageLayout.setVisibility(View.VISIBLE);
		}

	}
	
	public void initViews() {
		titleText = (TextView) findViewById(R.id.textViewTitle);
		messageText = (TextView) findViewById(R.id.textViewMessage);
		okButton = (Button) findViewById(R.id.buttonOK);
		messageLayout = (RelativeLayout) findViewById(R.id.layoutShowMessage);
		messageLayout.setVisibility(View.GONE);
		settingsForNormal.edit().putBoolean("readcardbeforePluged", false)
				.commit();
		settingsForNormal.edit().putBoolean("beforeConnecStatue", false)
				.commit();
		plugImage = (ImageView) findViewById(R.id.imageViewPlug);
		// Connection type 1 gets one illustration, and every other type gets the other.
		if (CardReaderThread.getConnectType() == 1) {
			plugImage.setImageResource(R.drawable.bind_connect_device);
		} else {
			plugImage.setImageResource(R.drawable.me11_bind_connect_device);
		}
		// Runs after both flags are reset, so the first check compares against an unplugged,
		// disconnected state.
		updateConnectionState(false);
	}
	
	/**
	 * Reads the previous plugged and connected values from settingsForNormal before overwriting
	 * them with the current ones, then chooses a dialog from the change.
	 */
	public void updateConnectionState(boolean plugged) {
		if (!dialogShowing) {
			boolean beforePluged = settingsForNormal.getBoolean(
					"readcardbeforePluged", false);
			if (plugged != beforePluged) {
				settingsForNormal.edit()
						.putBoolean("readcardbeforePluged", plugged).commit();
			}
			boolean beforeConnected = settingsForNormal.getBoolean(
					"beforeConnecStatue", false);
			boolean isconnected = CardReaderThread.isDeviceConnected();
			if (isconnected != beforeConnected) {
				settingsForNormal.edit()
						.putBoolean("beforeConnecStatue", isconnected).commit();
			}
			if (plugged == false) {
				// Keeps the current dialog when the reader was not plugged before, a message
				// dialog is shown and the connected flag has not changed.
				if (((!beforePluged) || (plugged))
						&& (this.messageDialog != null)
						&& ((beforeConnected) || (!isconnected))
						&& ((!beforeConnected) || (isconnected))) {
					return;
				}
				if (this.messageDialog != null) {
					this.messageDialog.cancel();
					this.messageDialog = null;
				}
				LoadingDialog.dismissAll();
				// Only a change from disconnected to connected posts the connecting step, for
				// example a stored false with isconnected true. A lost or unchanged connection
				// posts the not-connected dialog. Posting to the root view defers either one to
				// the UI thread queue.
				if ((!beforeConnected) && (isconnected)) {
					findViewById(R.id.layoutRoot).post(
							new LeposDeviceConnectingRunnable(this));
				} else {
					findViewById(R.id.layoutRoot).post(
							new LeposDeviceNotConnectedRunnable(this));
				}
			} else if (((!beforePluged) && (plugged))
					|| (this.messageDialog == null)) {
				// Reached on a fresh plug-in, or when there is no message dialog to keep; either
				// way the loading dialogs close.
				if (this.messageDialog != null) {
					this.messageDialog.cancel();
					this.messageDialog = null;
				}
				LoadingDialog.dismissAll();
			}
		}
	}
	
	public void bindListeners() {
		okButton.setOnClickListener(this);
	}
	
	/**
	 * Detaches the reader handlers before binding, so reader events no longer drive this screen.
	 * It then shows a progress dialog that cannot be cancelled and sends the user name, password
	 * and terminal id on a DeviceCallThread.
	 */
	protected void submitBind() {
		CardReaderThread.setSnHandler(null);
		CardReaderThread.setCardHandler(null);
		CardReaderThread.setPwdHandler(null);
		if (this.messageDialog != null) {
			this.messageDialog.cancel();
			this.messageDialog = null;
		}
		LoadingDialog.dismissAll();
		String session = myApplication.getUserInfo().getTerminalId();
		PaymentUtils.showNonCancelableProgress(this,
				getString(R.string.deal_with_title),
				getString(R.string.deal_with_content));
		new DeviceCallThread(device, commHandler, "machBindLeposDevice",
				myApplication.getUserInfo().getUserName(), myApplication.getUserInfo().getPassword(), session).start();
	}

	@Override
	public void handleCommand(ApiResponse resp) {
		if (resp.equalsTag("machBindLeposDevice")) {
			showBindResult(resp);
		}
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonOK: {
			// BIND_TYPE_RETURN_HOME continues to income input; any other bind type closes the
			// screen.
			if (bindType == BIND_TYPE_RETURN_HOME) {
				startActivity(IncomeInputActivity.class);
			} else {
				_this.finish();
			}
			break;
		}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_lepos_device);
		this.rootView = ((ViewGroup) getWindow().getDecorView().findViewById(
				android.R.id.content)).getChildAt(0);
		topBar = (TopBar) findViewById(R.id.topBar);
		topBarListener = new LeposDeviceTopBarListener(this);
		topBar.setSubtitle("\u8fd4\u56de");
		topBar.setListener(this.topBarListener);
		initViews();
		bindListeners();
		handler = new LeposDeviceHandler(this);
		deviceHandler = new LeposDeviceTimeoutHandler(this);
	}
	

	@Override
	protected void onDestroy() {
		log.logEvent("device", "IncomeInputActivity.onDestroy");
		CardReaderThread.setSnHandler(null);
		CardReaderThread.setCardHandler(null);
		CardReaderThread.setPwdHandler(null);
		CardReaderThread.cancelPwdRead();
		// Dialogs are dismissed here so that none outlives the activity window.
		if (this.messageDialog != null) {
			this.messageDialog.dismiss();
			this.messageDialog = null;
		}
		LoadingDialog.dismissAll();
		if (this.chooseDialog != null) {
			this.chooseDialog.dismiss();
			this.chooseDialog = null;
		}
		super.onDestroy();
	}
	

	@Override
	protected void onPause() {
		log.logEvent("device", "IncomeInputActivity.onPause");
		CardReaderThread.setSnHandler(null);
		CardReaderThread.setCardHandler(null);
		CardReaderThread.setPwdHandler(null);
		CardReaderThread.cancelPwdRead();
		// Stops the poll task; the task reference is also dropped so onResume makes a fresh one.
		if (this.timer != null) {
			this.timer.cancel();
		}
		if (this.pollTask != null) {
			this.pollTask.cancel();
			this.pollTask = null;
		}
		super.onPause();
	}
	

	@Override
	public void onResume() {
		super.onResume();
		// Resets the reader's password state and routes only serial-number events to handler while
		// this screen is in front.
		CardReaderThread.setPwdReady(false);
		log.logEvent("device", "IncomeInputActivity.onResume");
		CardReaderThread.setSnHandler(handler);
		CardReaderThread.setCardHandler(null);
		CardReaderThread.setPwdHandler(null);
		CardReaderThread.cancelPwdRead();
		this.lastResumeTime = System.currentTimeMillis();
		// A cancelled Timer cannot schedule again, so each resume builds a new one. Its task first
		// runs after 300 ms and then every 300 ms.
		this.timer = new Timer();
		this.pollTask = new LeposDevicePollTimerTask(this);
		this.timer.schedule(this.pollTask, 300L,
				300L);
		// The connection is reevaluated only when CardReaderThread reports the password step as
		// not ready.
		if (!CardReaderThread.isPwdReady()) {
			updateConnectionState(false);
		}
	}
	
}
