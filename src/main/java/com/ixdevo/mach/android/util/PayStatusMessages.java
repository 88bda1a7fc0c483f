/*
 * Maps a payment status code from 0 to 4 to a fixed Chinese message; any other code returns an
 * empty string.
 */
package com.ixdevo.mach.android.util;

public class PayStatusMessages {
	public static String getStatusMessage(int status) {
		String statusMsg = "";
		switch (status) {
		case 0:
			statusMsg = "订单扣款失败";
			break;
		case 1:
			statusMsg = "订单扣款成功";
			break;
		case 2:
			statusMsg = "取消扣款";
			break;
		case 3:
			statusMsg = "部分或者全部退货";
			break;
		case 4:
			statusMsg = "订单异常";
			break;
		default:
			statusMsg = "";
		}

		return statusMsg;
	}
}
