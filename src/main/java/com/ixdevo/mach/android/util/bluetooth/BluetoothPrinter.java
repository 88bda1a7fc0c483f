/*
 * Drives a Bluetooth receipt printer through static shared state. connectDevice and startPrinting
 * start ConnectThread and PrintThread, which call connect and doPrint and report what 0 for
 * success or 1 for failure to the caller's Handler. doPrint writes the receipt that startPrinting
 * filled as GBK bytes laid out by buildLine, then startStatusThread waits for a ready byte from
 * the printer. Only printMode "1" opens sockets and writes bytes. Listing returns pairedDevices
 * directly, while scanning fills discoveredDevices through DiscoveryReceiver, which
 * registerDiscoveryReceiver must set up first.
 */
package com.ixdevo.mach.android.util.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.ixdevo.mach.android.util.AppConstants;
import com.ixdevo.mach.android.util.MachCredentials;
import com.ixdevo.mach.android.util.PaymentUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

public class BluetoothPrinter {

	/**
	 * MAC address that connect opens, set by startPrinting and connectDevice.
	 */
	private static String address = null;
	private static BluetoothAdapter adapter = null;
	private static BluetoothDevice device = null;
	/**
	 * StatusThread.interrupt closes and nulls this socket too; both closers hold socketLock.
	 */
	static BluetoothSocket socket = null;
	private static InputStream inputStream = null;
	private static OutputStream outputStream = null;
	/**
	 * Set true only at the end of a successful connect, and cleared on any write, read or close
	 * failure so the next print reconnects.
	 */
	public static boolean connected = false;
	/**
	 * Read by writeBytes, startPrinting, doPrint, startStatusThread and StatusThread; only "1"
	 * enables connecting and writing.
	 */
	public static String printMode;

	/**
	 * Filled by startPrinting on the caller's thread and read later by doPrint on the print
	 * thread.
	 */
	private static ReceiptInfo printInfo = null;
	static StatusThread statusThread = null;
	/**
	 * Written by queryPrinterStatus on the status thread and polled by startStatusThread.
	 */
	private static boolean statusOk = false;

	static Handler connectHandler = null;
	static Handler printHandler = null;
	/**
	 * SPP服务 UUID号
	 */
	private static final UUID SPP_UUID = UUID
			.fromString("00001101-0000-1000-8000-00805F9B34FB");

	static Activity activity = null;

	/**
	 * Serves only as the monitor that guards closing the shared socket.
	 */
	static byte[] socketLock = new byte[0];

	static Handler discoveryHandler = null;
	static ArrayList<BluetoothDevice> pairedDevices = new ArrayList<BluetoothDevice>();
	static ArrayList<BluetoothDevice> discoveredDevices = new ArrayList<BluetoothDevice>();
	private static final BroadcastReceiver discoveryReceiver = new DiscoveryReceiver();



	/**
	 * Replaces the shared adapter as a side effect, and returns null when the device has no
	 * Bluetooth adapter.
	 */
	public static BluetoothDevice getDeviceByAddress(String address){
		adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null)
			return null;
		return adapter.getRemoteDevice(address);
	}
	/**
	 * 解除发现新设备的监听
	 *
	 */
	public static void unregisterDiscoveryReceiver()
	{
		try
		{
			// Any exception is swallowed, including when nothing was registered or activity is
			// still null.
			if(discoveryReceiver!= null)activity.unregisterReceiver(discoveryReceiver);
		}catch(Exception ex){

		}
	}

	/**
	 * 监听发现新设备
	 *
	 */
	public static void registerDiscoveryReceiver(Activity act)
	{
		// Kept static because DiscoveryReceiver shows its toasts on this activity.
		activity = act;

		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		filter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);;

		activity.registerReceiver(discoveryReceiver, filter);
	}

	/**
	 * Output is dropped without error when the array is empty, when printMode is not "1", or when
	 * no stream is open, so printReceipt still returns true in those cases.
	 */
	private static void writeBytes(byte[] bytes) throws IOException{
		if(bytes.length > 0 && printMode.equals("1")){
			if (outputStream != null)
				outputStream.write(bytes);
		}
	}
	/**
	 * 打印流水
	 * @param info
	 * @return 全部写入成功时为true
	 */
	public static boolean printReceipt(ReceiptInfo info) {

		// Operator, receiving bank, serial, voucher, room, consume type and remark rows are
		// printed only when non-empty; every other row prints even if its value is blank.
		boolean ret = false;
		if (info == null)
			return false;
		try {
			writeBytes("\r\n".getBytes("GBK"));
			writeBytes("            POS签购单           ".getBytes("GBK"));
			writeBytes("         POS SALES SLIP         \r\n".getBytes("GBK"));
			writeBytes("\r\n".getBytes("GBK"));
			writeBytes(buildLine("商户名称:", info.merchantName));
			writeBytes(buildLine("商户编号:", info.merchantNo));
			writeBytes(buildLine("终端编号:", info.terminalNo));
			if (!TextUtils.isEmpty(info.operator)) {
				// 写入经营者姓名
				writeBytes(buildLine("经营者:", info.operator));
			}
			writeBytes(buildLine("发卡行:", info.issuingBank));
			writeBytes(buildLine("银行卡号:", info.cardNo));
			if (!TextUtils.isEmpty(info.receivingBank)) {
				writeBytes(buildLine("收单行:", info.receivingBank));
			}
			writeBytes(buildLine("卡有效期:", info.cardExpiry));
			writeBytes(buildLine("交易类型:", info.transType));
			writeBytes(buildLine("交易订单号:", info.orderNo));
			writeBytes(buildLine("交易时间:", info.transTime));

			if (!TextUtils.isEmpty(info.transSerial)) {
				writeBytes(buildLine("交易流水号:", info.transSerial));
			}
			writeBytes(buildLine("授权号:", info.authNo));
			writeBytes(buildLine("参考号:", info.refNo));
			// 写入凭证号
			if (info.voucherNo == null || info.voucherNo.equals("")) {
			} else {
				writeBytes(buildLine("凭证号:", info.voucherNo));
			}

			writeBytes(buildLine("交易状态:", info.transStatus));
			writeBytes(buildLine("交易金额:", info.amount));
			// 写入房间号、消费类型和备注
			if (info.roomNo == null || info.roomNo.equals("")){
			} else {
				writeBytes(buildLine("房间号:", info.roomNo));
			}
			if (info.consumeType == null || info.consumeType.equals("")){
			} else {
				writeBytes(buildLine("消费类型:", info.consumeType));
			}
			if (info.remark == null || info.remark.equals("")){
			} else {
				writeBytes(buildLine("备注:", info.remark));
			}

			writeBytes("持卡人签名:\n\r\n\r\n\r\n".getBytes("GBK"));
			writeBytes("本人确认以上交易,同意将其记入本\n卡帐户\n".getBytes("GBK"));
			writeBytes("           请妥善保管           ".getBytes("GBK"));
			writeBytes("\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n".getBytes("GBK"));
			// Reached only if no write threw; a failure partway leaves a partial slip and marks
			// the link as down.
			ret = true;
		} catch (Exception ex) {
			connected = false;// 可能服务器中途断开，那么，制动断开
			ex.printStackTrace();
		}
		return ret;
	}

	/**
	 * 填充打印信息并启动打印线程，结果通过handler回调（0成功，1失败）。
	 *
	 * @param _printHandler
	 */
	public static boolean startPrinting(AppConstants appConstants, MachCredentials machCredentials, String bluetooth_print_mac, Activity activity_in, Handler _printHandler) {

		boolean bRet = true;

		// Fails at once with message 1 sent from the calling thread, not from a worker thread.
		if (_printHandler == null || appConstants==null || machCredentials == null) {
			bRet = false;
			Message message = new Message();
			message.what = 1;
			if(_printHandler!=null){
				_printHandler.sendMessage(message);
			}

			return bRet;
		}

		// 判断设备是否开启,
		if(printMode.equals("1")){
			// In printer mode an empty address fails only when no link is up; an open link is
			// reused as it is.
			if (!connected && (bluetooth_print_mac == null||bluetooth_print_mac.equals(""))) {
				bRet = false;
				Message message = new Message();
				message.what = 1;
				if(_printHandler!=null){
					_printHandler.sendMessage(message);
				}
				return bRet;
			}
			// connect dereferences adapter, so it is fetched here before the print thread runs.
			if(adapter==null) enableBluetooth(activity_in);//重新开启
		}

		address = bluetooth_print_mac;

		// 填充打印交易信息
		printInfo = new ReceiptInfo();
		// getAmount is formatted by PaymentUtils and the yuan character is appended.
		printInfo.amount = PaymentUtils.fenToYuanDisplay(appConstants.getAmount()) + "元";
		printInfo.authNo = appConstants.getAuthorizationNo();
		printInfo.issuingBank = appConstants.getBankName();
		printInfo.cardNo = appConstants.getCardId();
		printInfo.merchantName = machCredentials.getMachName();
		printInfo.refNo = appConstants.getReferId();
		printInfo.terminalNo = appConstants.getTerminalId();
		printInfo.orderNo = appConstants.getOrderId();
		printInfo.transTime = appConstants.getTransactionTime();
		printInfo.transType = appConstants.getTransactionType();
		printInfo.cardExpiry = appConstants.getCardValidateDate();
		printInfo.cardType = appConstants.getCardType();
		printInfo.transStatus = appConstants.getTransactionStatus();
		printInfo.voucherNo = appConstants.getPosBatchNo();
		printInfo.remark = appConstants.getGoodsDetail();
		printInfo.roomNo = appConstants.getGoodsName();
		printInfo.consumeType = appConstants.getGoodsType();

		printInfo.operator = appConstants.getOwnerName();// 经营者
		printInfo.receivingBank = appConstants.getIncomeBankId();// 收单行
		printInfo.transSerial = appConstants.getTransSeq();// 交易流水号
		printInfo.merchantNo = appConstants.getUserMachId();// 商户编号

		// Overrides the merchant name and number set above: mach info from appConstants wins when
		// present, otherwise the credentials' name and the user mach id are kept.
		if (appConstants.hasMachInfo()) {
			printInfo.merchantName = appConstants.getMachName();
			printInfo.merchantNo = appConstants.getMachId();
		} else {
			printInfo.merchantName = machCredentials.getMachName();
			printInfo.merchantNo = appConstants.getUserMachId();
		}

		// Stored before the thread starts, because PrintThread reads the static field when it
		// reports.
		printHandler = _printHandler;

		// Each call starts a new PrintThread without stopping an earlier one; all of them read the
		// same static printInfo and socket.
		printThread = new PrintThread();
		printThread.start();

		return bRet;
	}

	/**
	 * 连接设备
	 *
	 * @param _address
	 * @param _activity
	 * @param handler
	 * @return
	 */
	public static boolean connectDevice(String _address, Activity _activity,
			Handler handler) {
		// true means only that the attempt started; ConnectThread later sends message 0 or 1 to
		// handler.
		boolean isSucc = true;
		if (_address == null || _address.equals("")) {
			isSucc = false;
			Message message = new Message();
			message.what = 1;
			if(handler!=null){
				handler.sendMessage(message);
			}
			return isSucc;
		}

		if(adapter==null) enableBluetooth(_activity);//重新开启
		connectHandler = handler;
		address = _address;
		// connectHandler is already replaced, so a late result from the old thread also reaches
		// the new handler.
		if(connectThread!=null){
			connectThread.interrupt();
			connectThread=null;
		}
		connectThread = new ConnectThread();
		connectThread.start();

		return isSucc;
	}

	static private ConnectThread connectThread = null;
	static private PrintThread printThread;

	/**
	 * 根据左侧信息和右侧信息组装成一行打印数据 当刚好右侧信息能挨着左侧信息在同一行时，就拼接在同一行，否则就顶格，单独占一行
	 *
	 * @param leftString
	 * @param rightString
	 * @return
	 */
	private static byte[] buildLine(String leftString, String rightString) {

		// Null labels or values print as blanks.
		if (leftString == null) {
			leftString = "";
		}

		if (rightString == null) {
			rightString = "";
		}

		byte[] left = null;
		byte[] right = null;

		try {
			left = leftString.getBytes("GBK");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		try {
			right = rightString.getBytes("GBK");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		int leftSize = left.length;
		int rightSize = right.length;
		byte[] line = null;

		/* 计算左侧信息右边的空格数 */
		int spaceSize = 32 - leftSize % 32;

		/*
		 * 当右侧信息不能挨着左侧信息占用的比特位比如左侧信息占用32比特位，右侧信息占用6个比特位，
		 * 此时两个信息不能再一行之内打印完毕 需要把左侧信息和右侧信息分别占用一行才能打印出来
		 */
		if (rightSize > spaceSize) {
			// Rounds up to whole lines with one spare line of slack, for example 9+30+32=71, which
			// becomes 64 bytes, or two lines; extra room for skipped bytes is trimmed after copying.
			int num = (leftSize + rightSize + 32) / 32;
			num *= 32;
			// The extra rightSize bytes leave room for the one-byte skips made when a two-byte
			// character would straddle a row.
			line = new byte[num + rightSize];

		} else {
			line = new byte[32];
		}

		// Spaces fill the gap between label and value and pad the last wrapped row.
		Arrays.fill(line, (byte) ' ');

		int srcIndex = 0;

		for (int i = 0; i < leftSize; i++) {
			line[srcIndex++] = left[i];
		}

		/*
		 * 右侧信息放不下时，逐字符接在左侧信息之后
		 */
		if (rightSize > spaceSize) {

			for (int i = 0; i < rightString.length(); i++) {

				String str = rightString.substring(i, i + 1);

				try {
					// Encoding one character at a time lets a two-byte GBK character move to the
					// next 32-byte row instead of being split; the skipped byte stays a space.
					byte[] temp = str.getBytes("GBK");
					/* 由于汉字占两个字符，所以要预留两个比特位的空格 */
					if (srcIndex % 32 + temp.length > 32)
						srcIndex++;
					for (int j = 0; j < temp.length; j++)
						line[srcIndex++] = temp[j];
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

			}
			// Trims to whole rows, taking the larger of the rows needed without skips and the rows
			// actually used, so srcIndex 65 gives 96 bytes.
			line = Arrays.copyOf(line, Math.max((leftSize + rightSize + 32) / 32 * 32,
					(srcIndex + 31) / 32 * 32));

		} else {
			// Right-aligns the value by copying it backwards from byte 31; a 9-byte label with an
			// 8-byte value leaves spaces in bytes 9 to 23 and puts the value in bytes 24 to 31.
			srcIndex = 32;
			for (int i = rightSize; i-- > 0;) {
				line[--srcIndex] = right[i];
			}
		}

		return line;
	}

	/**
	 * 查找蓝牙设备
	 *
	 * @param isFindNewDevice
	 * @param handler
	 * @return
	 */
	public static BluetoothDevice[] listDevices(Activity act,
			boolean isFindNewDevice, Handler handler) {

		// Paired list is returned synchronously; enableBluetooth refills it from the bonded
		// devices. Scan mode returns null and reports through discoveryHandler.
		if (!isFindNewDevice) {
			enableBluetooth(act);
			// 直接返回已配对设备
			int len = pairedDevices.size();
			BluetoothDevice[] mLinkDevices = null;
			if (len == 0) {
				mLinkDevices = new BluetoothDevice[0];
			} else {
				mLinkDevices = new BluetoothDevice[len];
				pairedDevices.toArray(mLinkDevices);
			}

			return mLinkDevices;
		} else {
			// Set before scanning so the first found event can reach it; messages carry what 0 for
			// each find and 1 when discovery finishes.
			discoveryHandler = handler;
			enableBluetooth(act);
			// 重新扫描
			startScan();
		}

		return null;
	}

	/**
	 * 主动开启蓝牙适配器
	 *
	 * @param activity
	 * @return
	 */
	public static ArrayList<BluetoothDevice> enableBluetooth(Activity activity) {

		adapter = BluetoothAdapter.getDefaultAdapter();
		ArrayList<BluetoothDevice> list = null;
		if (adapter != null) {
			// enable() is asked for first; if the adapter is not on at this immediate check, the
			// system prompt is opened with request code 2 and null is returned, leaving
			// pairedDevices unchanged.
			adapter.enable();
			if (!adapter.isEnabled()) {
				Intent mIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				activity.startActivityForResult(mIntent, 2);
			} else {
				// Refilled in place, so the returned list is the shared static list that
				// DiscoveryReceiver also reads.
				pairedDevices.clear();
				pairedDevices.addAll(adapter.getBondedDevices());
				list = pairedDevices;
			}
		}

		return list;
	}

	public static void cancelDiscovery() {
		adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter != null) {
			if (adapter.isDiscovering())
				adapter.cancelDiscovery();
		}
	}

	/**
	 * 断开连接
	 */
	public static void disconnect() {
		try {
			// Closing under socketLock keeps this from overlapping with StatusThread.interrupt on
			// the same socket.
			synchronized (socketLock) {
				if (socket != null) {
					socket.close();
					socket = null;
					Log.d("BLUTOOTHPRINT", device.getAddress()+" bluetoothprint disconnect ok!");
				}
				else
					Log.d("BLUTOOTHPRINT", "bluetoothprint disconnect failed! mmSocket is null");
			}

			// The streams still point at the closed socket until connect replaces them.
			connected = false;// 可能服务器中途断开，那么，制动断开
		} catch (Exception ex) {
			connected = false;// 可能服务器中途断开，那么，制动断开
			Log.d("BLUTOOTHPRINT", address+"bluetoothprint connect failed!");
			ex.printStackTrace();
		}

	}


	/**
	 * 打印
	 * 
	 * @return
	 * 
	 */
	public static boolean doPrint() {

		boolean ret = false;

		// 如果尚未连接，那么，自动连接
		if (!printMode.equals("1") || connected  || connect()) {
			// 连接成功
			try {
				// 连接成功,发送打印数据
				Thread.sleep(1000);
			} catch (Exception ex) {
			}
			// 写入打印数据,先写标题
			ret = BluetoothPrinter.printReceipt(printInfo);
			if (ret) {
				if(printMode.equals("1")){
					// 打印成功
					try {
						// 仿真打印过程
						Thread.sleep(5000);
					} catch (Exception ex) {
					}
				}

				// The result depends on the status reply, not only on the writes.
				ret = startStatusThread();
			}
		}
		return ret;
	}

	/**
	 * Cancels any running discovery and empties discoveredDevices, so each scan reports only what
	 * it finds plus the paired list.
	 */
	private static void startScan() {

		adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter != null) {
			if (adapter.isDiscovering())
				adapter.cancelDiscovery();

			discoveredDevices.clear();
			adapter.startDiscovery();
		}

	}

	/**
	 * 数据连接
	 *
	 * @return
	 */
	static boolean connect() {

		boolean ret = true;
		try {
			// Closes any earlier socket first.
			disconnect();

			connected = false;// 可能服务器中途断开，那么，制动断开

			// Needs adapter and address set beforehand; a null adapter or bad address throws and
			// is handled like a failed connect.
			device = adapter.getRemoteDevice(address);
			socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
			// 无论使用配对与否，都强制取消
			adapter.cancelDiscovery();
			// Blocks until the link is up or fails; within this code it runs only on worker
			// threads.
			socket.connect();
			inputStream = socket.getInputStream();
			outputStream = socket.getOutputStream();
			// 连接成功

			connected = true;

			Log.d("BLUTOOTHPRINT", address+" bluetoothprint connect ok!");
		} catch (Exception ex) {
			Log.d("BLUTOOTHPRINT", address+" bluetoothprint connect failed!");
			ex.printStackTrace();
			try {

				synchronized (socketLock) {
					if (socket != null) {
						socket.close();
						socket = null;
					}
				}
			} catch (IOException e2) {
				e2.printStackTrace();
			}
			// Socket and streams are all nulled so writeBytes does nothing and no old stream is
			// reused.
			socket = null;
			inputStream = null;
			outputStream = null;
			connected = false;// 可能服务器中途断开，那么，制动断开

			ret = false;
		}

		return ret;
	}

	static boolean queryPrinterStatus() {

		int loopCount = 0;
		boolean ret = true;
		try {
			// Up to three tries, each sending the two status bytes and reading one byte back; a
			// zero reply sets statusOk and stops the loop.
			for (; loopCount < 3; loopCount++) {

				byte[] statusbytes = { 0x1b, 0x76 };
				writeBytes(statusbytes);

				// Preset to 1 so a read that returns no data counts as not ready.
				statusbytes = new byte[] { (byte) 0x01 };

				// Blocks until the printer answers or the socket is closed; a close from
				// StatusThread.interrupt makes it throw into the catch.
				inputStream.read(statusbytes);

				if (statusbytes[0] == 0) {
					statusOk = true;
					break;
				}
			}

			// Three non-zero replies return false while leaving connected as it was.
			if (loopCount >= 3) {
				ret = false;
			}

		} catch (Exception ex) {
			statusOk = false;
			connected = false;// 可能服务器中途断开，那么，制动断开
			ret = false;
			ex.printStackTrace();
		}

		return ret;
	}

	private static boolean startStatusThread(){

		boolean ret = false;
		// Reset first so a reply from an earlier print cannot count for this one.
		statusOk = false;
		// A still-running status thread is interrupted, which closes the shared socket and clears
		// connected, so the printer-mode branch below then reconnects.
		if(statusThread!=null){
			statusThread.interrupt();
			// Checked again because the finishing thread sets statusThread to null itself.
			if(statusThread!=null) statusThread.waitForFinish();
			statusThread=null;
		}

		if(printMode.equals("1")){
			// 如果尚未连接，那么，自动连接
			if (connected || connect()) {

			}else{
				return ret;
			}
		}

		statusThread = new StatusThread();
		statusThread.start();

		// statusOk is checked at the start and after each of the first two sleeps, so in printer
		// mode the reply must come within about 2 s. Outside printer mode StatusThread never
		// queries, so this returns false after about 6 s.
		for(int i=0;i<3;i++){
			if(statusOk) {
				ret = true;
				break;
			}
			if(printMode.equals("1")){
				try{
					Thread.sleep(1000);
				}catch(Exception ex){}
			}else{
				try{
					Thread.sleep(2000);
				}catch(Exception ex){}
			}
		}

		return ret;
	}

}
