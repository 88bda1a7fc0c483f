/*
 * Receives Bluetooth device search updates and refreshes the print settings screen. A message
 * whose what is 1 ends the search: the progress bar is hidden and the search button becomes blue
 * and clickable again. Any other what keeps the progress bar showing and the button grey and
 * unclickable. In both branches the activity's device list is replaced with the filtered results
 * and drawn again.
 */
package com.ixdevo.mach.android.yibaofu.systemSet;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.ixdevo.mach.android.yibaofu.R;

class PrintDeviceSearchHandler extends Handler {
	final SystemSetPrintMainActivity activity;
	
	PrintDeviceSearchHandler(SystemSetPrintMainActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		// The payload is cast without a check, so each sender must put a BluetoothDevice array in
		// obj.
		BluetoothDevice[] results = (BluetoothDevice[]) message.obj;
		
		if (message.what == 1)
		{
			activity.progressBar.setVisibility(View.GONE);
			activity.searchButton.setText("继续搜索其他打印机设备");
			activity.searchButton.setBackgroundResource(R.drawable.common_blue_bt_selector);
			activity.searchButton.setClickable(true);
			activity.devices = SystemSetPrintMainActivity.filterDevicesOf(activity, results);
			
			// If the saved setting says Bluetooth was opened, the stored MAC is passed so the list
			// can mark that device; otherwise an empty string is passed.
			if (activity.settingsForNormal.getBoolean("bluetoothopened", false))
			{
				String macAddress = activity.settingsForNormal.getString("bluetoothmac", "");							
				SystemSetPrintMainActivity.showDevicesOf(activity, macAddress);
			}
			else
			{
				SystemSetPrintMainActivity.showDevicesOf(activity, "");
			}
			
		}
		else
		{
			// The search is still running here, so the button stays disabled, but the devices
			// found so far are still shown.
			activity.progressBar.setVisibility(View.VISIBLE);		
			activity.searchButton.setText("正在搜索...");
			activity.searchButton.setBackgroundResource(R.drawable.common_grey_bt);
    		activity.searchButton.setClickable(false);
    		activity.devices = SystemSetPrintMainActivity.filterDevicesOf(activity, results);
    		
    		if (activity.settingsForNormal.getBoolean("bluetoothopened", false))
			{
				String macAddress = activity.settingsForNormal.getString("bluetoothmac", "");							
				SystemSetPrintMainActivity.showDevicesOf(activity, macAddress);
			}
			else
			{
				SystemSetPrintMainActivity.showDevicesOf(activity, "");
			}
		}
		
	}
}
