/*
 * Handles the Bluetooth broadcasts set up by BluetoothPrinter.registerDiscoveryReceiver. Each
 * found device is added once to discoveredDevices, and then the paired devices plus the discovered
 * devices are sent as one array to discoveryHandler. Found events send what 0 and the end of
 * discovery sends what 1. The bond-state, scan-mode and adapter-state actions are also registered
 * but change nothing here.
 */
package com.ixdevo.mach.android.util.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.ixdevo.mach.android.yibaofu.device.DeviceModel;

import java.util.ArrayList;

class DiscoveryReceiver extends BroadcastReceiver {

    public DiscoveryReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (BluetoothDevice.ACTION_FOUND.equals(action)) {
            BluetoothDevice device = intent
                    .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

            // The toast appears only for unnamed devices or names starting with DeviceModel.model;
            // every device is still logged and listed.
            if (device.getName() == null
                    || "null".equalsIgnoreCase(device.getName())
                    || device.getName().startsWith(DeviceModel.model)) {
                // Needs BluetoothPrinter.activity, which registerDiscoveryReceiver sets.
                Toast.makeText(BluetoothPrinter.activity,"找到蓝牙设备:"+device.getName()+", MAC:"+device.getAddress(), Toast.LENGTH_LONG).show();
            }

            Log.d("BLUTOOTH", "FOUND DEVICE:"+device.getName()+", MAC:"+device.getAddress());

            // 已在新设备列表中的设备不重复添加
            boolean isExist = false;
            // Deduplicated by MAC address, because the same device can be reported more than once
            // in one scan.
            for (int i = 0, len = BluetoothPrinter.discoveredDevices.size(); i < len; i++) {
                if (BluetoothPrinter.discoveredDevices.get(i).getAddress()
                        .equals(device.getAddress())) {
                    isExist = true;
                    break;
                }
            }
            if (!isExist)
                BluetoothPrinter.discoveredDevices.add(device);

            ArrayList<BluetoothDevice> all = new ArrayList<BluetoothDevice>();

            // Paired devices come first and are not checked against discovered ones, so a bonded
            // device seen in the scan appears twice.
            all.addAll(BluetoothPrinter.pairedDevices);
            all.addAll(BluetoothPrinter.discoveredDevices);

            int len = all.size();
            if (len > 0) {
                BluetoothDevice[] mLinkDevices = new BluetoothDevice[len];
                all.toArray(mLinkDevices);

                Log.d("LEE", "find devices size="+mLinkDevices.length);
                Log.d("LEE", "find devices ="+mLinkDevices.toString());

                Message msg = new Message();
                msg.obj = mLinkDevices;
                msg.what = 0;
                // 发送数据给调用程序
                if (BluetoothPrinter.discoveryHandler != null) {
                    BluetoothPrinter.discoveryHandler.sendMessage(msg);
                }
            }
        }

        else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {

            Log.d("BLUTOOTH", "DISCOVERY_FINISHED");

            // 搜索完毕,将全部设备发送给调用程序
            ArrayList<BluetoothDevice> all = new ArrayList<BluetoothDevice>();
            all.addAll(BluetoothPrinter.pairedDevices);
            all.addAll(BluetoothPrinter.discoveredDevices);

            // Sent even when the array is empty, so a set handler always learns that the scan
            // ended.
            BluetoothDevice[] mLinkDevices = new BluetoothDevice[all.size()];
            all.toArray(mLinkDevices);

            Log.d("LEE", "finish devices size="+mLinkDevices.length);
            Log.d("LEE", "finish devices ="+mLinkDevices.toString());

            Message msg = new Message();
            msg.obj = mLinkDevices;
            msg.what = 1;
            // 发送数据给调用程序
            if (BluetoothPrinter.discoveryHandler != null) {
                BluetoothPrinter.discoveryHandler.sendMessage(msg);
            }
        }
    }
}
