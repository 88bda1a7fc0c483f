/*
 * Binds a Bluetooth card reader to the logged-in user's terminal. onCreate opens
 * ChooseConnectTypeActivity in flow mode 2 with request 10. When that returns, onActivityResult
 * reopens CardReaderThread, routes serial-number events to handler and reevaluates the connection.
 * While the screen is resumed, two timer tasks run every 300 ms, and handleBluetoothReady either
 * lists the filtered devices or, when there are none, shows a retry prompt. submitBind sends
 * machBindLeposDevice; handleCommand passes the reply to showBindResult, and okButton then leaves
 * the screen.
 */
package com.ixdevo.mach.android.yibaofu.mach;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdevo.mach.android.util.ApiResponse;
import com.ixdevo.mach.android.util.CardReaderThread;
import com.ixdevo.mach.android.util.DeviceCallThread;
import com.ixdevo.mach.android.util.PaymentUtils;
import com.ixdevo.mach.android.util.bluetooth.BluetoothPrinter;
import com.ixdevo.mach.android.widget.MessageInputDialog;
import com.ixdevo.mach.android.widget.popup.LoadingDialog;
import com.ixdevo.mach.android.widget.topBar.TopBar;
import com.ixdevo.mach.android.yibaofu.BaseReadCardActivity;
import com.ixdevo.mach.android.yibaofu.R;
import com.ixdevo.mach.android.yibaofu.bean.MachBindResultBean;
import com.ixdevo.mach.android.yibaofu.device.DeviceModel;
import com.ixdevo.mach.android.yibaofu.income.IncomeInputActivity;
import com.ixdevo.mach.android.yibaofu.systemSet.ChooseConnectTypeActivity;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class MachBindLeposBlutoothDeviceActivity extends
		BaseReadCardActivity {

	private TextView titleText;
	private TextView messageText;
	private Button okButton;
	private RelativeLayout messageLayout;
	
	long lastResumeTime;
	private Timer timer;
	private TimerTask pollTask;
	private TimerTask scanTask;
	/**
	 * While true, updateConnectionState ignores every change; handleBluetoothReady sets it when
	 * the retry prompt is shown.
	 */
	boolean dialogShowing;
	boolean resultReceived;
	
	Handler deviceHandler;
	Handler bluetoothHandler;
	private Handler connectHandler;
	private Handler readHandler;
	View rootView;
	LoadingDialog waitDialog;
	MessageInputDialog messageDialog;
	MessageInputDialog chooseDialog;
	
	BluetoothDevice[] devices;
	
	public MachBindLeposBlutoothDeviceActivity() {
		this.dialogShowing = false;
		this.lastResumeTime = 0L;
		this.timer = new Timer();
		this.resultReceived = false;
	}
	
	/**
	 * Detaches all three reader handlers first, so reader events stop reaching this screen. Code 0
	 * casts the bean to MachBindResultBean and shows its uuid. Any other code resets the Bluetooth
	 * connection and shows the error message followed by its tip, both inside messageLayout.
	 */
	private void showBindResult(ApiResponse resp) {
		CardReaderThread.setSnHandler(null);
		CardReaderThread.setCardHandler(null);
		CardReaderThread.setPwdHandler(null);
		if (resp.getCode() == 0) {
			MachBindResultBean result = (MachBindResultBean) resp.getBean();
			titleText.setText("\u7ed1\u5b9a\u6210\u529f");
			messageText.setText("\u60a8\u7684\u673a\u5177SN\u662f"
					+ result.getUuid());
			messageLayout.setVisibility(View.VISIBLE);
		} else {
			CardReaderThread.connectBluetooth("");
			titleText.setText("\u7ed1\u5b9a\u5931\u8d25");
			messageText.setText(resp.getErrorMsg() + resp.getErrorTip());
			messageLayout.setVisibility(View.VISIBLE);
		}

	}
	
	// Keeps devices without a name or whose name starts with the reader model prefix
	BluetoothDevice[] filterDevices(BluetoothDevice[] devices) {
		ArrayList<BluetoothDevice> validDevices = new ArrayList<BluetoothDevice>();
		// A null input returns null, and an input where nothing passes returns an empty array;
		// handleBluetoothReady treats both as no device. For example, of the names null, empty,
		// model-prefixed and anything else, only the last is dropped.
		if (devices != null) {
			for (BluetoothDevice device : devices) {
				if (device.getName() == null || device.getName().equals("")
						|| device.getName().startsWith(DeviceModel.model)) {
					validDevices.add(device);
				}
			}
			if (validDevices.size() > 0) {
				BluetoothDevice[] result = new BluetoothDevice[validDevices
						.size()];
				validDevices.toArray(result);
				return result;
			} else {
				return new BluetoothDevice[0];
			}
		} else {
			return null;
		}
	}
	
	/**
	 * A true status disconnects the current link, shows a progress dialog and stores the filtered
	 * list returned by BluetoothPrinter.listDevices, with readHandler passed in. A false status
	 * with no stored device clears every dialog and shows a retry prompt handled by
	 * BluetoothBindHandler. A false status with one or more devices reopens the connection-type
	 * chooser in flow mode 2 with request 10.
	 */
	final void handleBluetoothReady(boolean status) {
		if (status) {
			manageBlutoothConnection(BLUTOOTH_CONNECT_DISCONNECT, null);
			PaymentUtils
					.showCancelableProgress(_this,
							getString(R.string.deal_with_title),
							getString(R.string.deal_with_content));
			devices = filterDevices(BluetoothPrinter.listDevices(this, true,
					readHandler));
		} else {
			if (devices == null || devices.length == 0) {
				if (messageDialog != null) {
					messageDialog.dismiss();
					messageDialog = null;
				}
				LoadingDialog.dismissAll();
				if (chooseDialog != null) {
					chooseDialog.dismiss();
					chooseDialog = null;
				}
				chooseDialog = new MessageInputDialog(this,
						R.layout.choose_dialog_with_title,
						new BluetoothBindHandler(this),
						"\u63d0\u793a",
						null,
						"\u60a8\u4f7f\u7528\u7684\u5237\u5361\u5668\u8fde\u63a5\u65b9\u5f0f\uff1a\u84dd\u7259\u8fde\u63a5\n1\u3001\u8bf7\u786e\u8ba4\u5237\u5361\u5668\u662f\u5426\u4e3a\u84dd\u7259\u7248\uff1b\n2\u3001\u8bf7\u786e\u8ba4\u5237\u5361\u5668\u7535\u6e90\u5f00\u5173\u5df2\u6253\u5f00\uff1b\n3\u3001\u8bf7\u786e\u8ba4\u5237\u5361\u5668\u5728\u60a8\u624b\u673a\u8fb9\u4e0a\u3002",
						"\u91cd\u8bd5",
						"\u8fd4\u56de");
				chooseDialog.setLeftAligned(true);
				chooseDialog.show();
				chooseDialog.setCanceledOnTouchOutside(false);
				// Freezes updateConnectionState while the prompt is up.
				dialogShowing = true;
			} else if (devices.length >= 1) {
				ChooseConnectTypeActivity.flowMode = 2;
				startActivity(ChooseConnectTypeActivity.class, Integer
						.valueOf(10));
			}
		}
	}

	public void initViews() {
		titleText = (TextView) findViewById(R.id.textViewTitle);
		messageText = (TextView) findViewById(R.id.textViewMessage);
		okButton = (Button) findViewById(R.id.buttonOK);
		messageLayout = (RelativeLayout) findViewById(R.id.layoutShowMessage);
		messageLayout.setVisibility(View.GONE);
		// Both stored flags start false, so the first updateConnectionState compares against an
		// unplugged, disconnected state.
		settingsForNormal.edit().putBoolean("readcardbeforePluged", false)
				.commit();
		settingsForNormal.edit().putBoolean("beforeConnecStatue", false)
				.commit();
	}
	
	/**
	 * Reads the previous plugged and connected values from settingsForNormal before saving any
	 * change, so they still hold the last call's state, and then picks a dialog from the
	 * transition.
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
			if (!plugged) {
				// Holds when the reader was not plugged before, a message dialog is already shown
				// and the connected flag has not changed; that dialog then stays as it is.
				if (((!beforePluged) || (plugged))
						&& (messageDialog != null)
						&& ((beforeConnected) || (!isconnected))
						&& ((!beforeConnected) || (isconnected))) {
					return;
				}
				if (messageDialog != null) {
					messageDialog.cancel();
					messageDialog = null;
				}
				LoadingDialog.dismissAll();
				// Only a change from disconnected to connected posts the connecting step, for
				// example a stored false with isconnected true. A lost or unchanged connection
				// posts the not-connected dialog instead. Posting to the root view defers either
				// one to the UI thread queue.
				if ((!beforeConnected) && (isconnected)) {
					findViewById(R.id.layoutRoot)
							.post(new BluetoothConnectingRunnable(this));
				} else {
					findViewById(R.id.layoutRoot)
							.post(new ShowNotConnectedDialogTask(this));
				}
			} else if (((!beforePluged) && (plugged))
					|| (messageDialog == null)) {
				// Reached when plugged and either this is a fresh plug-in or no message dialog
				// exists; in both cases the loading dialogs close.
				if (messageDialog != null) {
					messageDialog.cancel();
					messageDialog = null;
				}
				LoadingDialog.dismissAll();
			}
		}
	}
	
	public void bindListeners() {
		okButton.setOnClickListener(this);
	}
	
	/**
	 * Clears the dialogs, then shows a progress dialog that cannot be cancelled while the request
	 * is in flight. It sends machBindLeposDevice with the user name, password and terminal id on a
	 * DeviceCallThread; handleCommand picks out the reply by that tag.
	 */
	protected void submitBind() {
		if (messageDialog != null) {
			messageDialog.cancel();
			messageDialog = null;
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
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		resultReceived = true;
		CardReaderThread.open(myApplication);
		CardReaderThread.setSnHandler(handler);
		CardReaderThread.setCardHandler(null);
		CardReaderThread.setPwdHandler(null);
		updateConnectionState(false);
		CardReaderThread.cancelPwdRead();
		CardReaderThread.setPwdReady(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonOK: {
			// BIND_TYPE_RETURN_HOME sends the user on to income input; any other bind type just
			// closes this screen.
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
		setContentView(R.layout.bind_lepos_blutooth_device);
		// The first child of the content frame, which is the root of the inflated layout.
		rootView = ((ViewGroup) getWindow().getDecorView().findViewById(
				android.R.id.content)).getChildAt(0);
		topBar = (TopBar) findViewById(R.id.topBar);
		topBarListener = new BluetoothBindTopBarListener(this);
		topBar.setSubtitle("返回");
		topBar.setListener(topBarListener);
		initViews();
		bindListeners();
		// All handlers exist before the chooser is launched, so readHandler is ready when
		// handleBluetoothReady lists devices.
		handler = new BluetoothPlugHandler(this);
		deviceHandler = new BluetoothTimeoutHandler(this);
		bluetoothHandler = new BluetoothReconnectHandler(this);
		connectHandler = new BluetoothReadCardHandler(this);
		readHandler = new BluetoothDeviceListHandler(this);
		
		// The bind flow starts straight away with the connection-type chooser, and its return
		// comes back through onActivityResult.
		ChooseConnectTypeActivity.flowMode = 2;
		startActivity(ChooseConnectTypeActivity.class, Integer
			.valueOf(10));
	}

	@Override
	protected void onDestroy() {
		log.logEvent("device", "IncomeInputActivity.onDestroy");
		CardReaderThread.setSnHandler(null);
		CardReaderThread.setCardHandler(null);
		CardReaderThread.setPwdHandler(null);
		CardReaderThread.cancelPwdRead();
		// Dialogs are dismissed here so that none outlives the activity window.
		if (messageDialog != null) {
			messageDialog.dismiss();
			messageDialog = null;
		}
		LoadingDialog.dismissAll();
		if (chooseDialog != null) {
			chooseDialog.dismiss();
			chooseDialog = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		log.logEvent("device", "IncomeInputActivity.onPause");
		// Undoes the receiver registration made in onResume.
		BluetoothPrinter.unregisterDiscoveryReceiver();
		CardReaderThread.setSnHandler(null);
		CardReaderThread.setCardHandler(null);
		CardReaderThread.setPwdHandler(null);
		CardReaderThread.cancelPwdRead();
		// Cancelling the timer stops both tasks; each task is also cancelled and dropped, so
		// onResume builds new ones.
		if (this.timer != null) {
			this.timer.cancel();
		}
		if (this.pollTask != null) {
			this.pollTask.cancel();
			this.pollTask = null;
		}
		if (this.scanTask != null) {
			this.scanTask.cancel();
			this.scanTask = null;
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		log.logEvent("device", "IncomeInputActivity.onResume");
		BluetoothPrinter
				.registerDiscoveryReceiver(_this);
		CardReaderThread.setPwdReady(false);
		this.lastResumeTime = System.currentTimeMillis();
		// A cancelled Timer cannot schedule again, so each resume makes a new one. Both tasks
		// first run 300 ms after resume and then every 300 ms.
		this.timer = new Timer();
		this.pollTask = new BluetoothScanTimerTask(this);
		this.scanTask = new BluetoothCheckTimerTask(this);
		this.timer.schedule(this.pollTask,
				300L,
				300L);
		this.timer.schedule(this.scanTask,
				300L,
				300L);
	}

}
