/*
 * Drives the card-reading screen for balance queries and for income, application and cancel
 * transactions, chosen by MyActivity.USAGE_TYPE. onCreate picks the layout and builds the message
 * handlers. onResume registers DeviceEventHandler with CardReaderThread and starts three 300 ms
 * tasks, and onPause detaches the handlers and stops the timers and the countdown thread. Plug and
 * connection changes go through updateReadCardState, which compares them with flags kept in
 * settingsForNormal to pick the prompt image or a dialog. After a read, proceedAfterRead routes to
 * the next screen or starts a balance call whose tagged reply handleCommand matches.
 */
package com.ixdevo.mach.android.yibaofu.common;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdevo.mach.android.util.ApiResponse;
import com.ixdevo.mach.android.util.CardReaderThread;
import com.ixdevo.mach.android.util.CountdownThread;
import com.ixdevo.mach.android.util.DeviceCallThread;
import com.ixdevo.mach.android.util.LocationHelper;
import com.ixdevo.mach.android.util.MachCredentials;
import com.ixdevo.mach.android.util.PaymentUtils;
import com.ixdevo.mach.android.widget.MessageInputDialog;
import com.ixdevo.mach.android.widget.popup.LoadingDialog;
import com.ixdevo.mach.android.widget.topBar.TopBar;
import com.ixdevo.mach.android.yibaofu.BaseReadCardActivity;
import com.ixdevo.mach.android.yibaofu.MyActivity;
import com.ixdevo.mach.android.yibaofu.R;
import com.ixdevo.mach.android.yibaofu.income.IncomeInputAutographActivity;
import com.ixdevo.mach.android.yibaofu.remain.RemainResultActivity;

import java.util.Timer;
import java.util.TimerTask;

public class ReadCardAndPasswordActivity extends BaseReadCardActivity {
	
	private ImageView plugImage;
	private TextView plugText;
	private TextView amountText;
	private RelativeLayout amountLayout;
	ImageView progressIco0, progressIco1, progressIco2;
	/**
	 * pollingTimer runs the 300 ms tasks started in onResume; taskTimer runs the longer tasks from
	 * startSubTasks and is replaced on each call.
	 */
	private Timer pollingTimer = new Timer();
	private Timer taskTimer = new Timer();
	private int[] plugIcons = {
			R.drawable.common_red_0,
			R.drawable.common_red_1,
			R.drawable.common_red_2,
			R.drawable.common_red_3,
			R.drawable.common_red_4,
			R.drawable.common_red_5,
			R.drawable.common_red_6,
			R.drawable.common_red_7,
			R.drawable.common_red_8,
			R.drawable.common_red_9,
			R.drawable.common_red_dot,
			R.drawable.common_yuan_ico
	} ;
	MessageInputDialog plugDialog ;
	LoadingDialog dialogManager ;
	private TimerTask settingTask;
	private TimerTask refreshTask;
	private TimerTask pollTask;
	private TimerTask heartbeatTask;
	private TimerTask timeoutTask;
	Handler confirmCardDialogHandler;
	Handler deviceFinishHandler;
	Handler plugStateHandler;
	Handler connectTimeoutHandler;
	Handler bluetoothChoiceHandler;
	Handler cardProgressHandler;
	/**
	 * Holds one message dialog at a time; each place shown here that stores a new one first
	 * cancels or dismisses the previous one.
	 */
	MessageInputDialog messageDialog;
	View contentView;
	CountdownThread cardReader;
	/**
	 * While this is true, updateReadCardState returns at once; showUnconnectedDialog sets it and
	 * onCreate clears it.
	 */
	boolean dialogShown = false;
	long resumeTime = 0;
	/**
	 * Set in onPause and cleared in onResume; while it is set, an unplugged state never raises the
	 * not-connected or connecting dialog.
	 */
	boolean paused = false;

	/**
	 * Runs once a card has been read. It detaches the reader handlers so no further events arrive,
	 * closes the plug and loading dialogs, and stops the 90 s and 300 s tasks, then routes by
	 * connect type and usage type.
	 */
	protected void proceedAfterRead() {
		CardReaderThread.setCardHandler(null);
		CardReaderThread.setPwdHandler(null);
		if (plugDialog != null) {
			plugDialog.cancel();
			plugDialog = null;
		}
		LoadingDialog.dismissAll();
		taskTimerCancel();
		// With connect types 1 and 3, a cancel transaction goes straight to
		// IncomeInputAutographActivity and every other usage goes to the password screen. Any
		// other connect type handles the card here, and a usage type not listed below does nothing
		// after the cleanup.
		if (CardReaderThread.getConnectType() == 1 ||CardReaderThread.getConnectType() == 3) {
			if (MyActivity.USAGE_TYPE == MyActivity.USAGE_TYPE_CANCLE_TRANSACTION) {
				startActivity(IncomeInputAutographActivity.class);
			}
			else{
				startActivity(CommonReadPasswordActivity.class);
			}
		}
		else {
			
			if (MyActivity.USAGE_TYPE == MyActivity.USAGE_TYPE_QUERY_BALANCE) {
				// When the SN is ready, the IC-card query is used and needs KSN and reserved data
				// as well as track 2; otherwise track 3 and the PIN block are sent. Calls whose results are unused
				// here are kept as they stand.
				if (CardReaderThread.isSnReady()) {
					MachCredentials sm = myApplication.getUserInfo();
					sm.refresh();
					// The user info is refreshed before the terminal ID is read and saved
					// afterwards; that ID is the first call parameter.
					String encodedParams = sm.getTerminalId();
					sm.save();
					String trackIIParam =  myApplication.getCardInfo().getTrack2();
					myApplication.getCardInfo().getTrack3();
					String snParam =  myApplication.getCardInfo().getEmvData();
					String ksnParam =  myApplication.getCardInfo().getPinBlock();
					String rsvParam =  myApplication.getCardInfo().getKsn();
					PaymentUtils.showQueryTip(_this);
					// "me30CheckICCardBalance" is one of the two tags that handleCommand matches
					// when the reply arrives.
					new DeviceCallThread(device, commHandler, "me30CheckICCardBalance", encodedParams, trackIIParam,
							snParam, ksnParam, rsvParam).start();
				}
				else {
					MachCredentials sm = myApplication.getUserInfo();
					sm.refresh();
					String encodedParams = sm.getTerminalId();
					sm.save();
					String trackIIParam =  myApplication.getCardInfo().getTrack2();
					String trackIIIParam =  myApplication.getCardInfo().getTrack3();
					String snParam =  myApplication.getCardInfo().getPinBlock();
					PaymentUtils.showQueryTip(_this);
					new DeviceCallThread(device, commHandler, "me30CheckCardBalance", encodedParams,
							trackIIParam, trackIIIParam, snParam).start();
				}
			}
			else if (MyActivity.USAGE_TYPE == MyActivity.USAGE_TYPE_INCOME) {
				startActivity(IncomeInputAutographActivity.class);
			}
			else if (MyActivity.USAGE_TYPE == MyActivity.USAGE_TYPE_APPLICATION_TRANSACTION){
				startActivity(IncomeInputAutographActivity.class);
			}
			else if (MyActivity.USAGE_TYPE == MyActivity.USAGE_TYPE_CANCLE_TRANSACTION) {
				startActivity(IncomeInputAutographActivity.class);
			}
		}
	
	}
    /**
     * Starts a fresh taskTimer with SecondaryTickTask every 90000 ms and TertiaryTickTask every
     * 300000 ms; each first runs one full period after the call, at 90 s and 5 min.
     */
    final void startSubTasks(){
    	taskTimer = new Timer();
    	heartbeatTask = new SecondaryTickTask(this);
    	timeoutTask = new TertiaryTickTask(this);

    	taskTimer.schedule(heartbeatTask, 90000, 90000);
    	taskTimer.schedule(timeoutTask, 300000, 300000);
    }
    /**
     * Stops the timer and both tasks and nulls them, so a second call finds nothing left and does
     * nothing; it is called from proceedAfterRead and onPause.
     */
    private void taskTimerCancel(){
    	if (taskTimer != null) {
			taskTimer.cancel();			
			taskTimer = null;
		}
    	if (heartbeatTask != null) {
			heartbeatTask.cancel();
			heartbeatTask = null;
		}
    	if (timeoutTask != null) {
			timeoutTask.cancel();				
			timeoutTask = null;
		}
    }
	/**
	 * Compares the new plug state and the current connection with the values saved by the previous
	 * call under "readcardbeforePluged" and "beforeConnecStatue". It saves the new values, then
	 * shows either a connection dialog or the swipe prompt.
	 */
	public void updateReadCardState(boolean isPlug){
		// While an unconnected dialog is shown, nothing is updated, not even the saved flags.
		if (dialogShown) {
			return;
		}
		boolean isBeforePluged = settingsForNormal.getBoolean("readcardbeforePluged", false);
		if(isPlug != isBeforePluged){
			settingsForNormal.edit().putBoolean("readcardbeforePluged", isPlug).commit();
		}
		boolean isBeforeConnected = settingsForNormal.getBoolean("beforeConnecStatue", false);
		boolean isBeforeConnect = CardReaderThread.isDeviceConnected();
		// Connect type 2 counts as connected as soon as isPwdReady is true, even if
		// isDeviceConnected reports false.
		if (CardReaderThread.getConnectType() == 2 && CardReaderThread.isPwdReady()) {
			isBeforeConnect = true;
		}
		if( isBeforeConnect != isBeforeConnected ){
			settingsForNormal.edit().putBoolean("beforeConnecStatue", isBeforeConnect).commit();
		}
		// When unplugged and not paused, a dialog is shown if the reader was plugged before, if
		// dialogManager is null, or if the connection flipped either way. For example, saved
		// connected false and current connected true posts the connecting dialog; every other
		// trigger posts the not-connected dialog.
		if (!isPlug && !paused) {
			if ((isBeforePluged && !isPlug) || dialogManager == null || (!isBeforeConnected && isBeforeConnect) || (isBeforeConnected && !isBeforeConnect) ) {
				if(plugDialog != null){
					plugDialog.cancel();
					plugDialog = null;
				}
				LoadingDialog.dismissAll();
				if (!isBeforeConnected && isBeforeConnect) {
					// Posting to the root view runs the dialog creation later on the UI thread
					// rather than inside this call.
					findViewById(R.id.layoutRoot).post(new ShowConnectingDialogRunnable(this));
				}else{
					findViewById(R.id.layoutRoot).post(new ShowNotConnectedDialogRunnable(this));
				}
			}
		}
		else if ((!isBeforePluged && isPlug) || plugDialog == null) {
				if(plugDialog != null){
					plugDialog.cancel();
					plugDialog = null;
				}
				LoadingDialog.dismissAll();
				if (CardReaderThread.getConnectType() == 1) {
					// A screen of 720 x 1280 or smaller gets read_card_old; anything wider or
					// taller, such as 1080 x 1920, gets the xlarge image.
					if (dm.widthPixels <= 720 && dm.heightPixels <= 1280) {
						plugImage.setImageResource(R.drawable.read_card_old);
					}
					else{
						plugImage.setImageResource(R.drawable.read_card_old_xlarge);
					}
				}
				else if (CardReaderThread.getConnectType() == 2) {
					plugImage.setImageResource(R.drawable.me30_read_card);
				}
				else{
					plugImage.setImageResource(R.drawable.me11_read_card);
				}
				plugText.setText("请刷卡");
		}
	}
	public void onDeviceReady(){}
	
	/**
	 * Runs on every onCreate and every onResume, so both saved flags are reset to false each time
	 * and the next updateReadCardState sees no earlier plug or connection.
	 */
	public void initViews(){
		amountLayout = (RelativeLayout) findViewById(R.id.layoutShowAmount);
		amountText = (TextView) findViewById(R.id.textViewAmount);
		amountText.getPaint().setFakeBoldText(true);
		amountText.setText("¥"+myApplication.getTransactionInfo().getAmountText());
		progressIco0 = (ImageView)findViewById(R.id.imageProgressIco0);
		progressIco1 = (ImageView)findViewById(R.id.imageProgressIco1);
		progressIco2 = (ImageView)findViewById(R.id.imageProgressIco2);
		if (MyActivity.USAGE_TYPE == MyActivity.USAGE_TYPE_INCOME || MyActivity.USAGE_TYPE == MyActivity.USAGE_TYPE_CANCLE_TRANSACTION) {
			amountLayout.setVisibility(View.VISIBLE);
		} else if(MyActivity.USAGE_TYPE == MyActivity.USAGE_TYPE_QUERY_BALANCE){
			amountLayout.setVisibility(View.INVISIBLE);
		}
		plugImage = (ImageView) findViewById(R.id.imageViewPlug);
		plugText = (TextView) findViewById(R.id.textViewPlug);
		settingsForNormal.edit().putBoolean("readcardbeforePluged", false).commit();
		settingsForNormal.edit().putBoolean("beforeConnecStatue", false).commit();
		if (MyActivity.USAGE_TYPE == MyActivity.USAGE_TYPE_QUERY_BALANCE) {
			// CardReaderThread gets an amount of 0 for a balance query and the transaction amount
			// for the other usage types.
			CardReaderThread.setAmount(0);
			topBar.setTitle("查询余额");
		}
		else if (MyActivity.USAGE_TYPE == MyActivity.USAGE_TYPE_INCOME){
			CardReaderThread.setAmount(myApplication.getTransactionInfo().getAmount());
			topBar.setTitle("刷卡收款");
		}
		else if (MyActivity.USAGE_TYPE == MyActivity.USAGE_TYPE_APPLICATION_TRANSACTION){
			CardReaderThread.setAmount(myApplication.getTransactionInfo().getAmount());
			topBar.setTitle("刷卡收款");
		}
		else if (MyActivity.USAGE_TYPE == MyActivity.USAGE_TYPE_CANCLE_TRANSACTION) {
			CardReaderThread.setAmount(myApplication.getTransactionInfo().getAmount());
			topBar.setTitle("撤销刷卡");
		}
		// This first state update runs unplugged with the flags just reset, and the prompt image
		// is then chosen the same way as in updateReadCardState.
		updateReadCardState(false);
		if (CardReaderThread.getConnectType() == 1) {
			if (dm.widthPixels <= 720 && dm.heightPixels <= 1280) {
				plugImage.setImageResource(R.drawable.read_card_old);
			}
			else{
				plugImage.setImageResource(R.drawable.read_card_old_xlarge);
			}
		}
		else if (CardReaderThread.getConnectType() == 2) {
			plugImage.setImageResource(R.drawable.me30_read_card);
		}
		else{
			plugImage.setImageResource(R.drawable.me11_read_card);
		}
	}
	
	/**
	 * Both balance tags share handleBalanceResult, and replies with any other tag are ignored
	 * here.
	 */
	@Override
	public void handleCommand(ApiResponse command) {
		if (command.equalsTag("me30CheckCardBalance")) {
			handleBalanceResult(command);
		}
		else if (command.equalsTag("me30CheckICCardBalance")){
			handleBalanceResult(command);
		}
	}

	private void handleBalanceResult(ApiResponse command){
		// Code 0 stores the reply on the application and opens RemainResultActivity; any other
		// code shows the reply's message and passes it on to OpenAppCenterFromCardHandler.
		if (command.matchesCode(0)) {
			myApplication.setQueryResult(command);
			super.startActivity(RemainResultActivity.class);
		}
		else{
			PaymentUtils.showResultMessageWithHandler(_this,command, new OpenAppCenterFromCardHandler(this));
		}
	}

	
	public void onClick(View v) {
		switch (v.getId()) {
		
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// By Java precedence this reads (callType not 1 and not 2) or callScreenShowType not 0, so
		// only callType 1 or 2 together with callScreenShowType 0 gets the landscape layout.
		if (device.callType != 1 && device.callType != 2 || device.callScreenShowType != 0) {
			setContentView(R.layout.common_read_card);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			setContentView(R.layout.common_read_card_land);
		}
		dialogShown = false;
		contentView = ((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0);
		myApplication.getTransactionInfo().setSignatureBitmap(null);
		topBar = (TopBar) findViewById(R.id.topBar);
		if (device.callType != 1 && device.callType != 2) {
			topBarListener = new ExitTopBarListener(this);
		} else {
			topBarListener = new ConnectTypeTopBarListener(this);
		}
		topBar.setSubtitle("返回");
		topBar.setListener(topBarListener);
		initViews();
		onDeviceReady();
		// The handlers are built after initViews, so the state update inside initViews runs before
		// they exist; handler becomes the DeviceEventHandler that onResume registers with
		// CardReaderThread.
		confirmCardDialogHandler = new ConfirmCardDialogHandler(this);
		connectTimeoutHandler = new ConnectTimeoutHandler(this);
		bluetoothChoiceHandler = new BluetoothChoiceHandler(this);
		deviceFinishHandler = new DeviceFinishHandler(this);
		plugStateHandler = new PlugStateHandler(this);
		cardProgressHandler = new CardProgressHandler(this);
		handler = new DeviceEventHandler(this);
		// without a usable location fix the payment cannot be sent yet
		if (MyActivity.USAGE_TYPE != MyActivity.USAGE_TYPE_QUERY_BALANCE && (LocationHelper.getLatitude() == -1.0
				|| LocationHelper.getLongitude() == -1.0
				|| LocationHelper.getLatitude() == LocationHelper.latitudeSentinel
				|| LocationHelper.getLongitude() == LocationHelper.longitudeSentinel)) {
			// Any earlier dialog is cancelled before it is replaced, and outside touches do not
			// close the new one, leaving the reply to DeviceCheckHandler.
			if (messageDialog != null) {
				messageDialog.cancel();
				messageDialog = null;
			}
			messageDialog = new MessageInputDialog(this, R.layout.not_open_local_dialog,
					new DeviceCheckHandler(this), "提示", null,
					"您的网络速度比较慢，正在连接服务器，请稍后再试！", null, null);
			messageDialog.show();
			messageDialog.setCanceledOnTouchOutside(false);
		}
	}

	/**
	 * Acts only for callType 1 or 2 and only while no such dialog is shown. Connect type 2 without
	 * isPwdReady uses ConnectStateHandler, and types 1 and 3 without a connected device use
	 * ConnectStateRetryHandler. Either case sets dialogShown, which freezes updateReadCardState.
	 */
	public void showUnconnectedDialog(){

		  	if ((device.callType == 1 || device.callType == 2)
		  			&& !dialogShown) {
  
					if (CardReaderThread.getConnectType() == 2 && !CardReaderThread.isPwdReady()) {
						if (messageDialog != null) {
							messageDialog.dismiss();
							messageDialog = null;
						}
						messageDialog = new MessageInputDialog(this,
								R.layout.choose_dialog_with_title,
								new ConnectStateHandler(this),
								"提示", null,
								"未连接刷卡器",
								"确定", "返回");
						messageDialog
							.setLeftAligned(false);
						messageDialog.show();
						messageDialog.setCanceledOnTouchOutside(false);
						dialogShown = true;
					}
					else if ((CardReaderThread.getConnectType() == 1 || CardReaderThread.getConnectType() == 3) && !CardReaderThread.isDeviceConnected()) {
						if (messageDialog != null) {
							messageDialog.dismiss();
							messageDialog = null;
						}
						messageDialog = new MessageInputDialog(this,
								R.layout.choose_dialog_with_title,
								new ConnectStateRetryHandler(this),
								"提示", null,
								"未连接刷卡器",
								"确定", "返回");
						messageDialog
							.setLeftAligned(false);
						messageDialog.show();
						messageDialog.setCanceledOnTouchOutside(false);
						dialogShown = true;
					}

			}
	}
	/**
	 * Closes every dialog this activity holds, plus any LoadingDialog, before the superclass tears
	 * the activity down.
	 */
	protected void onDestroy() {
		if (plugDialog != null) {
			plugDialog.dismiss();			
			plugDialog = null;
		}
		LoadingDialog.dismissAll();
		if (messageDialog != null) {
			messageDialog.cancel();
			messageDialog = null;
		}
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		Log.d("LEPOS", "ReadCardAndPasswordActivity.onDestroy");
		super.onDestroy();
	}
	
	/**
	 * Back asks for confirmation when callType is 1 or 2; otherwise it disconnects the reader and
	 * finishes. Every key returns true, so no key reaches the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (device.callType == 1
					|| device.callType == 2) {
				PaymentUtils.showExitConfirmDialog(this, this, device, deviceIndex);
			} else {
				CardReaderThread.disconnectDevice();
				finish();
			}
		}
		return true;
	}
	
	/**
	 * paused is set first. The reader handlers are then cleared and the PIN read cancelled so no
	 * events arrive while hidden, and the 300 ms tasks, the countdown thread and the sub-task
	 * timer are all stopped.
	 */
	@Override
	protected void onPause() {
		paused = true;
		Log.d("LEPOS", "ReadCardAndPasswordActivity.onPause");
		CardReaderThread.setCardHandler(null);
		CardReaderThread.setPwdHandler(null);
		CardReaderThread.cancelPwdRead();
		// pollingTimer is cancelled but not nulled; onResume builds a new Timer because a
		// cancelled java.util.Timer refuses further scheduling.
		if (pollingTimer != null) {
			pollingTimer.cancel();
		}
		if (pollTask != null) {
			pollTask.cancel();
		}
		if (settingTask != null) {
			settingTask.cancel();
			settingTask = null;
		}
		if (refreshTask != null) {
			refreshTask.cancel();
			refreshTask = null;
		}
		if (cardReader != null) {
			cardReader.stopCountdown();
			cardReader.awaitFinish();			
			cardReader = null;
		}
		taskTimerCancel();
		super.onPause();
	}
	
	/**
	 * initViews first resets the saved flags. The reader is then opened and this activity's
	 * handler registered for both card and PIN events before cancelPwdRead. Finally, the three
	 * tasks share one Timer thread, each first running 300 ms later and then every 300 ms.
	 */
	@Override
	public void onResume() {
		super.onResume();
		paused = false;
		initViews();
		manageBlutoothConnection(2, null);
		Log.d("LEPOS", "ReadCardAndPasswordActivity.onResume");
		CardReaderThread.open(myApplication);
		CardReaderThread.setCardHandler(handler);
		CardReaderThread.setPwdHandler(handler);
		CardReaderThread.cancelPwdRead();
		resumeTime = System.currentTimeMillis();
		pollingTimer = new Timer();
		pollTask = new CountdownTask(this);
		settingTask = new SendMessageTask(this);
		refreshTask = new HandlerTickTask(this);
		pollingTimer.schedule(pollTask, 300, 300);
		pollingTimer.schedule(settingTask, 300, 300);
		pollingTimer.schedule(refreshTask, 300, 300);
		// The unplugged state is applied again, after the one inside initViews, only while
		// isPwdReady is false.
		if (!CardReaderThread.isPwdReady()) {
			updateReadCardState(false);
		}
	}
}
