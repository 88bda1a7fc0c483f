/*
 * Reacts to the printer on/off switch on SystemSetPrintMainActivity. Turning it on disconnects
 * Bluetooth and shows the device area. It then marks "bluetoothopened" when the print type is not
 * "1", or starts PrintConnectThread to search when it is. Turning it off stops discovery, clears
 * "bluetoothopened" and hides the device area. The status text follows the new state either way.
 */
package com.ixdevo.mach.android.yibaofu.systemSet;

import android.view.View;

import com.ixdevo.mach.android.util.bluetooth.BluetoothPrinter;
import com.ixdevo.mach.android.util.slipButton.SlipChangeListener;
import com.ixdevo.mach.android.yibaofu.MyActivity;

class PrintSwitchListener implements SlipChangeListener {
	final SystemSetPrintMainActivity activity;

	PrintSwitchListener(SystemSetPrintMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSwitchChanged(boolean newState) {



		if(newState){

			activity.manageBlutoothConnection(MyActivity.BLUTOOTH_CONNECT_DISCONNECT, null);

			activity.printerOn = true;
			this.activity.otherDevicesLayout.setVisibility(View.VISIBLE);
			this.activity.printDeviceText.setVisibility(View.VISIBLE);
			this.activity.deviceListLayout.setVisibility(View.VISIBLE);

			// Removes rows from any earlier search before a new search can add rows.
			this.activity.deviceListLayout.removeAllViews();

			//如果值为1，则选中的是蓝牙
			if(!activity.settingsForNormal.getString("selectprinttype", "1").equals("1"))
			{
				activity.settingsForNormal.edit().putBoolean("bluetoothopened", true).commit();

			}
			else{
				new PrintConnectThread(this.activity).start();	
			}

		}
		else{
			activity.printerOn = false;

			// Discovery is stopped before the list is hidden.
			BluetoothPrinter.cancelDiscovery();
			activity.settingsForNormal.edit().putBoolean("bluetoothopened", false).commit();

			activity.deviceListLayout.removeAllViews();
			this.activity.progressBar.setVisibility(View.GONE);
			this.activity.otherDevicesLayout.setVisibility(View.GONE);
			this.activity.deviceListLayout.setVisibility(View.GONE);
			this.activity.printDeviceText.setVisibility(View.GONE);
		}

		this.activity.settingText.setText(newState?"打印机已开启":"打印机已关闭");
	}		
}
