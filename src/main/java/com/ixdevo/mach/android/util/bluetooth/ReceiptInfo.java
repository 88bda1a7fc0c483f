/*
 * A plain holder of receipt text: public String fields with no checks, each null until it is
 * assigned.
 */
package com.ixdevo.mach.android.util.bluetooth;

/**
 * 打印签购单的内容, filled by BluetoothPrinter.startPrinting.
 */
public class ReceiptInfo {
	public String amount, authNo, issuingBank, cardNo, merchantName, refNo, terminalNo, orderNo;
	public String transTime, transType, cardExpiry, cardType, transStatus, voucherNo, remark, roomNo;
	public String consumeType, operator, receivingBank, transSerial, merchantNo;
}
