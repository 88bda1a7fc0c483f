/*
 * Lets the user turn printing on or off and pick a Bluetooth printer. onCreate wires the top bar,
 * switch and search button, turns the switch on, and starts PrintConnectThread when the print type
 * setting is "1". Tapping a device row connects through manageBlutoothConnection, with
 * ConnectedHandler reporting the result. The row whose address matches the "bluetoothmac" setting
 * is shown as connected. Back and the top bar both exit through exitIfNoPrinter, which prompts
 * first if the printer is on but "bluetoothopened" is false.
 */
package com.ixdevo.mach.android.yibaofu.systemSet;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdevo.mach.android.util.ApiResponse;
import com.ixdevo.mach.android.util.CardReaderThread;
import com.ixdevo.mach.android.util.PaymentUtils;
import com.ixdevo.mach.android.util.bluetooth.BluetoothPrinter;
import com.ixdevo.mach.android.util.slipButton.SlipButton;
import com.ixdevo.mach.android.widget.MessageInputDialog;
import com.ixdevo.mach.android.widget.topBar.TopBar;
import com.ixdevo.mach.android.yibaofu.MyActivity;
import com.ixdevo.mach.android.yibaofu.R;
import com.ixdevo.mach.android.yibaofu.device.DeviceModel;

import java.util.ArrayList;
import java.util.List;

public class SystemSetPrintMainActivity extends MyActivity{
	private LayoutInflater inflater;

	private TopBar topBar;

	RelativeLayout otherDevicesLayout;

	TextView printDeviceText;

	//选择连接设备
	LinearLayout deviceListLayout;
	//搜索按钮
	Button searchButton;

	//进度框
	ProgressBar progressBar;

	TextView settingText;

	private SlipButton printSwitch;

	/**
	 * Filtered printer list; each row's view id is its index here, and onClick passes that id to
	 * connectDevice.
	 */
	BluetoothDevice[] devices;

	// 打印机开关是否开启
	boolean printerOn = false; 

	private Boolean bluetoothReady = false;

	public static boolean printerEnabled = false;

	/**
	 * Must run before the switch listener and the search button are wired, since both paths use
	 * these handlers.
	 */
	private void initHandlers() {
		connectHandler = new ConnectedHandler(this);
		
		searchHandler = new PrintDeviceSearchHandler(this);
	}

	private Handler connectHandler;
	Handler searchHandler;

	@Override
	protected void onDestroy() {
		// Reopens the card reader and cancels any pending password read as this screen is
		// destroyed.
		CardReaderThread.open(myApplication);
		CardReaderThread.cancelPwdRead();
		super.onDestroy();
	}

	/**
	 * Closes the screen unless the printer switch is on while "bluetoothopened" is false. In that
	 * case a prompt appears, and FinishHandler closes the screen only on answer 0.
	 */
	final void exitIfNoPrinter(){
		if(settingsForNormal.getBoolean("bluetoothopened", false)==false)
			if (this.printerOn) {
				new MessageInputDialog(this._this,
						R.layout.choose_dialog_with_title, new FinishHandler(
								this), 
								"提示", "请选择打印机设备!", null,
								"确定", "取消").show();
				return;
			}
		this._this.finish();
	}

	@Override
	public void onClick(View v) {
		// The search button restarts the printer search; every other click comes from a device row
		// whose id is its index in devices.
		switch (v.getId()) {
		case R.id.buttonSearch:
			// The current link is dropped and "bluetoothopened" is cleared before the new search
			// starts.
			manageBlutoothConnection(BLUTOOTH_CONNECT_DISCONNECT, null);

			deviceListLayout.removeAllViews();
			settingsForNormal.edit().putBoolean("bluetoothopened", false).commit();
			new PrintConnectThread(this).start();
			break;
		default:
			connectDevice(v.getId());

			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key, not only back, goes through exitIfNoPrinter and is reported as handled.
		exitIfNoPrinter();
		return true;
	}

	/**
	 * Returns early on an empty list or an index past the end, for example index 3 with 3 devices.
	 * Otherwise it saves the address as "bluetoothmac" before connecting, and ConnectedHandler
	 * reads that setting back.
	 */
	private void connectDevice(int index){
		if(devices==null || devices.length==0) return;
		if(devices.length - 1<index) return;
		// 连接前先停止搜索
		BluetoothPrinter.cancelDiscovery();

		String address = devices[index].getAddress();
		settingsForNormal.edit().putString("bluetoothmac", address).commit();
		PaymentUtils.showCancelableProgress(_this, getString(R.string.connect_title), getString(R.string.connect_content));

		manageBlutoothConnection(BLUTOOTH_CONNECT_PRINT, connectHandler);
	}

	@Override
	public void onPause() {
		super.onPause();
		BluetoothPrinter.unregisterDiscoveryReceiver();
	}

	/**
	 * Redraws the list from a new search with the saved printer marked, whatever the request or
	 * result code.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 重新搜索并刷新设备列表
		updateDeviceList(settingsForNormal.getString("bluetoothmac", ""), true);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The discovery receiver is registered here and unregistered in onPause, so it is active
		// only while this screen is in front.
		BluetoothPrinter.registerDiscoveryReceiver(_this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_set_print_main);

		topBar = (TopBar) this.findViewById(R.id.topBar);
		topBar.setListener(new TopBarBackListener(this));
		initHandlers();

		printDeviceText = (TextView) findViewById(R.id.textViewPrintDevice);
		otherDevicesLayout = (RelativeLayout) findViewById(R.id.layoutSelectOtherDevices);
		searchButton = (Button) findViewById(R.id.buttonSearch);		
		searchButton.setOnClickListener(this);
		deviceListLayout = (LinearLayout) findViewById(R.id.layoutShowDevices);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		progressBar.setVisibility(View.GONE);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		settingText = (TextView) findViewById(R.id.textViewSettingPrint);
		printSwitch = (SlipButton)this.findViewById(R.id.splitbutton);
		//打印机设置的首页的开关赋给listener监听器
		printSwitch.setOnChangeListener(new PrintSwitchListener(this));

		//默认打开打印机开关
		printSwitch.setChecked(true);

		//如果值为1，则选中的是蓝牙
		if(settingsForNormal.getString("selectprinttype", "1").equals("1"))
		{
			settingsForNormal.getString("bluetoothmac", "");
			new PrintConnectThread(this).start();	
		}

		// The device area is first shown, then hidden again below when the print type is not "1".
		this.printDeviceText.setVisibility(View.VISIBLE);			
		this.deviceListLayout.setVisibility(View.VISIBLE);
		this.otherDevicesLayout.setVisibility(View.VISIBLE);
		settingText.setText("打印机已开启");

		if(settingsForNormal.getString("selectprinttype", "1").equals("1"))
		{
			this.printDeviceText.setVisibility(View.VISIBLE);			
			this.deviceListLayout.setVisibility(View.VISIBLE);
			this.otherDevicesLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			this.printDeviceText.setVisibility(View.GONE);			
			this.deviceListLayout.setVisibility(View.GONE);
			this.otherDevicesLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void handleCommand(ApiResponse rep) {

		//暂时没有相关的网络响应
	}

	// 供同包的其他类调用
	static void showDevicesOf(SystemSetPrintMainActivity activity, String compareAddress){
		// Gives package classes access to the private showDevices.
		activity.showDevices(compareAddress);
	}

	/**
	 * Builds rows like updateDeviceList but skips null entries. Rows keep their original index as
	 * id, so a skipped entry leaves a gap rather than shifting later rows.
	 */
	private void showDevices(String compareAddress){
		if(devices==null || devices.length==0) return;

		int length = devices.length;
		this.deviceListLayout.removeAllViews();
		for (int i = 0; i < length; i++) {
			View item = inflater.inflate(R.layout.print_set_item, null);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);

			TextView name = (TextView) item.findViewById(R.id.textViewName);
			// 跳过为空的设备
			if(devices[i] != null){
				String deviceName = devices[i].getName();
				String address = devices[i].getAddress();	
				name.setText(deviceName);		
				//进行比较，显示已连接的蓝牙
				if(compareAddress != null && compareAddress.equalsIgnoreCase(address ))
				{
					//显示已连接状态图片
					item.findViewById(R.id.imageViewSelectIco).setVisibility(View.VISIBLE);
				}
				else{
					item.findViewById(R.id.imageViewSelectIco).setVisibility(View.GONE);
				}
				item.setId(i);
				item.setOnClickListener(this);
				this.deviceListLayout.addView(item, params);
			}
		}
	}

	/**
	 * With newDevices true, the list is replaced by a fresh filtered search result before drawing.
	 * The row whose address equals compareAddress, ignoring case, gets the selected icon.
	 */
	final void updateDeviceList(String compareAddress,boolean newDevices){		
		if(newDevices){
			devices = filterNamedDevices(BluetoothPrinter.listDevices(this, true, searchHandler));
		}
		// An empty result returns before any rows are removed, so existing rows stay on screen.
		if(devices==null || devices.length==0) return;

		int length = devices.length;
		this.deviceListLayout.removeAllViews();
		for (int i = 0; i < length; i++) {
			View item = inflater.inflate(R.layout.print_set_item, null);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);

			TextView name = (TextView) item.findViewById(R.id.textViewName);
			String deviceName = devices[i].getName();
			String address = devices[i].getAddress();	
			name.setText(deviceName);		
			//进行比较，显示已连接的蓝牙
			if(compareAddress != null && compareAddress.equalsIgnoreCase(address ))
			{
				//显示已连接状态图片
				item.findViewById(R.id.imageViewSelectIco).setVisibility(View.VISIBLE);
			}
			else{
				item.findViewById(R.id.imageViewSelectIco).setVisibility(View.GONE);
			}
			item.setId(i);
			item.setOnClickListener(this);
			this.deviceListLayout.addView(item, params);
		}
	}

	// 供同包的其他类调用
	static BluetoothDevice[] filterDevicesOf(SystemSetPrintMainActivity activity, BluetoothDevice[] devices){
		return activity.filterNamedDevices(devices);
	}

	/**
	 * Keeps devices with a non-empty name that does not start with DeviceModel.model, so a
	 * nameless device is dropped. Returns an empty array when nothing matches, and null only for
	 * null input.
	 */
	private BluetoothDevice[] filterNamedDevices(BluetoothDevice[] devices){
		List<BluetoothDevice> list = new ArrayList<BluetoothDevice>();
		if(devices!=null){
			for(BluetoothDevice device : devices){
				if(device.getName()!=null && !device.getName().equals("") 
						&& device.getName().startsWith(DeviceModel.model)==false)
					list.add(device);
			}
			if(list.size()>0){
				BluetoothDevice[] newDevices = new BluetoothDevice[list.size()];
				list.toArray(newDevices);
				return newDevices;
			}
			else return new BluetoothDevice[]{};
		}
		else return null;
	}
}
