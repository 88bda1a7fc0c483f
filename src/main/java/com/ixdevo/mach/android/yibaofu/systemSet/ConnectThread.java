/*
 * Connects to one listed Bluetooth reader and records the outcome. run() connects to the device's
 * address, waits two seconds, then reads the product serial up to twice. It stores a
 * BlutoothStatueBean in activity.bluetoothStatusMap under the device index and posts the return
 * code to activity.connectHandler. cancel() and waitForExit() let StartConnectThread stop a
 * running attempt before starting another. A cancelled run still updates the map but posts no
 * message.
 */
package com.ixdevo.mach.android.yibaofu.systemSet;

import android.os.Message;
import android.util.Log;

import com.ixdevo.mach.android.util.CardReaderThread;
import com.ixdevo.mach.android.yibaofu.bean.BlutoothStatueBean;

class ConnectThread extends Thread{
	final ChooseConnectTypeActivity activity;
	/**
	 * Cleared by cancel(); this stops further serial reads and suppresses the result message.
	 */
	private boolean bRunning = true;
	/**
	 * Set at the end of run(), and waitForExit() polls it.
	 */
	private boolean bExited = false;
	private int nDeviceIndex;

	public ConnectThread(ChooseConnectTypeActivity activity,int index) {
		super();
		this.activity = activity;
		this.nDeviceIndex = index;
		bRunning = true;
		bExited = false;
	}
	
	public void cancel(){
		bRunning = false;
		Log.d("LEE", "ConnectThread exit()");
	}
	
	/**
	 * Polls bExited every millisecond and returns only after run() has finished, so it must be
	 * called on a thread that was started.
	 */
	public void waitForExit(){
		Log.d("LEE", "ConnectThread waitExited()");

		Log.d("LEE", "bExited = " + bExited);
		while(!bExited){
			
			try {
				sleep(1);
				Log.d("LEE", "ConnectThread waitExited Thread.sleep(1);");
				Log.d("LEE", "bExited = " + bExited);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void run() {
		// A negative index such as -1 skips the connect and the message; the thread only marks
		// itself as exited.
		if(nDeviceIndex >=0){
			int ret = -1;
			// If the index is outside devices, ret stays -1 and is posted below as a failure.
			if(activity.devices != null && activity.devices.length != 0
					&& activity.devices.length > nDeviceIndex)
			{
				String address = activity.devices[nDeviceIndex].getAddress();
				CardReaderThread.connectBluetooth(address);
				
				try{
					// Gives the reader link two seconds to come up before the first serial read.
					Thread.sleep(2000);
				}
				catch(InterruptedException exp){
					exp.printStackTrace();
				}
				try {
					ret = CardReaderThread.readProductSn();
					
					int nTry = 0;
					// With maxTry at 1, at most two reads happen in total: the first one above and
					// one retry.
					int maxTry = 1;
					while(ret != 0  && nTry < maxTry && bRunning)
					{
						Log.d("LEE", "ConnectThread waitExited continueRun =" + bRunning);

						ret = CardReaderThread.readProductSn();
						nTry ++;
					}
					
					
					//最后判断状态
					if(ret == 0)//连接成功
					{
						//然后把连接成功的结果存到Map中
						BlutoothStatueBean statusBean = activity.bluetoothStatusMap.get(nDeviceIndex);
						// On success, status "6" is stored with the fresh serial and address,
						// whether or not the index already had an entry.
						if(statusBean == null){
							String pinpadId = CardReaderThread.getProductSn();
							statusBean = new BlutoothStatueBean();
							statusBean.setPinpadid(pinpadId);
							statusBean.setMacAddress(address);
							statusBean.setStatus("6");
							activity.bluetoothStatusMap.put(nDeviceIndex,statusBean);
						}
						else{
							statusBean.setPinpadid(CardReaderThread.getProductSn());
							statusBean.setMacAddress(address);
							statusBean.setStatus("6");
							activity.bluetoothStatusMap.put(nDeviceIndex, statusBean);
						}
					}				
					else{//连接失败且无记录时，记为状态10
						// On failure, an existing entry is kept unchanged; only a missing entry
						// gets status "10" with an empty pinpad id.
						BlutoothStatueBean statusBean = activity.bluetoothStatusMap.get(nDeviceIndex);
						if(statusBean == null){
							statusBean = new BlutoothStatueBean();
							statusBean.setPinpadid("");
							statusBean.setMacAddress(address);
							statusBean.setStatus("10");
							activity.bluetoothStatusMap.put(nDeviceIndex,statusBean);
						}
					}
				} catch (Exception e) {
					// An exception from a reader call leaves ret at its last value, and that value
					// is still posted below.
					e.printStackTrace();
				}
			}
				
			if(bRunning){//线程未被迫停止，则发送消息
				if(activity.connectHandler != null)
				{
					Message msg = new Message();
					// ret is boxed to an Integer in obj, and the device index goes in what.
					msg.obj = ret;
					msg.what = nDeviceIndex;
					activity.connectHandler.sendMessage(msg);
				}	
			}
		}
		
		Log.d("LEE", "run finish" + bExited);
		
		// The exit flag is set on every path through run(), so waitForExit() always returns once
		// run() ends.
		bExited = true;
		activity.connectThread = null;
		
		
		Log.d("LEE", "bExited = " + bExited);
	}
}
