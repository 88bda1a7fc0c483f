package com.ixdevo.mach.android.util;

import com.ixdevo.mach.android.yibaofu.MyActivity;
import com.ixdevo.mach.android.yibaofu.device.impl.EmvTransHandler;
import com.ixdevo.mach.android.yibaofu.device.impl.ReaderDeviceImpl;

/**
 * 连接蓝牙刷卡器: binds the reader at the address with its card-read callback (which reports to the
 * current card handler), then connects it.
 */
class ConnectDeviceTask implements Runnable {

	private final String macAddress;

	ConnectDeviceTask(String macAddress) {
		this.macAddress = macAddress;
	}

	@Override
	public void run() {
		try {
			CardReaderThread.btReader = ReaderDeviceImpl.create(CardReaderThread.app, macAddress, null);
			// The handler wraps the reader, so the reader must exist first.
			CardReaderThread.icHandler = new EmvTransHandler(CardReaderThread.btReader, CardReaderThread.app);
			CardReaderThread.icHandler.setHandler(CardReaderThread.cardHandler);
			// Connect comes last so the card handler is in place before any reader callback.
			CardReaderThread.btReader.connect();
		} catch (Exception e) {
			// Failure is only logged; the static fields may hold a reader that never connected.
			MyActivity.log.logEvent("device", "connect " + macAddress + " failed:" + e);
		}
	}
}
