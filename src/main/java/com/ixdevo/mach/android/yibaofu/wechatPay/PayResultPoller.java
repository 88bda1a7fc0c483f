/*
 * Runs on its own thread and asks the server once per polling cycle for the current order's
 * payment status, then reports each status to the activity's scanHandler as a numbered message.
 * Polling ends on result 3, on a paid result, or when stopPolling is called; awaitStop then blocks
 * until run has exited. A paid result is copied into the shared transaction info and result map,
 * and the activity's result is set to RESULT_OK.
 */
package com.ixdevo.mach.android.yibaofu.wechatPay;

import android.app.Activity;
import android.os.Message;
import android.util.Log;

import com.ixdevo.mach.android.util.ApiResponse;
import com.ixdevo.mach.android.util.AppConstants;
import com.ixdevo.mach.android.util.LocationHelper;
import com.ixdevo.mach.android.util.PaymentUtils;
import com.ixdevo.mach.android.yibaofu.MyActivity;
import com.ixdevo.mach.android.yibaofu.bean.QueryAppConfigResultBean;
import com.ixdevo.mach.android.yibaofu.bean.WechatPayResultBean;
import com.ixdevo.mach.android.yibaofu.income.IncomeInputActivity;

class PayResultPoller extends Thread {
	final WechatPayMainActivity activity;

	private boolean running = false;
	private boolean finished = false;
	private int pollingCycle = 0;
	private String longitude;
	private String latitude;

	public PayResultPoller(WechatPayMainActivity activity) {
		this.activity = activity;
		running = true;
		QueryAppConfigResultBean bean = activity.myApplication.getAppConfig();
		// A null config, a missing field or non-numeric text is swallowed and leaves pollingCycle
		// at 0. For example, "1500" gives 1500 ms, while "abc" falls to the 3000 ms default below.
		try {
			pollingCycle = Integer.parseInt(bean.getQuery_result()
					.getWx_polling_cycle());
		} catch (Exception e) {

		}
		if (pollingCycle == 0) {
			pollingCycle = 1000 * 3;
		}
		// Location is read once here and sent with every query, so later moves are not reported.
		longitude = LocationHelper.getLongitudeText();
		latitude = LocationHelper.getLatitudeText();
	}

	/**
	 * Takes effect only when the loop next checks running, after the current sleep and query
	 * finish.
	 */
	public void stopPolling() {
		running = false;
	}

	/**
	 * Blocks the caller, checking every millisecond, until run exits. finished is set nowhere
	 * else, so this returns only for a thread that was started and has ended.
	 */
	public void awaitStop() {
		while (!finished) {
			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void run() {
		while (running) {
			try {
				// The sleep comes before the query, so the first status request goes out one full
				// cycle after start.
				Thread.sleep(pollingCycle);
			} catch (Exception e) {

			}

			Log.d("POLL", "orderId="
					+ activity.myApplication.getTransactionInfo().getOrderId());
			// Placeholder only; both branches below replace it.
			ApiResponse response = new ApiResponse(-999);
			// 2 selects the WeChat query, anything else the Alipay query
			if (IncomeInputActivity.payType == MyActivity.PAY_TYPE_WECHAT) {
				response = activity.device
						.queryWechatPayResult(
								activity.myApplication.getTransactionInfo()
										.getOrderId(), longitude, latitude);
			} else {
				response = activity.device
						.queryAlipayPayResult(
								activity.myApplication.getTransactionInfo()
										.getOrderId(), longitude, latitude);
			}
			response.parseBean(WechatPayResultBean.class);

			WechatPayResultBean bean = (WechatPayResultBean) response.getBean();
			// Non-zero codes, missing beans or results, and result values other than 0 to 3 just
			// keep polling.
			if (response.getCode() == 0 && bean != null
					&& bean.getResult() != null) {
				// Result codes: 0 waiting for scan, 1 scanned, 3 ends polling without storing
				// results and hands the reply on for its message, 2 paid, which stores the
				// transaction details and also ends polling.
				if (bean.getResult().equals("0")) {
					if (activity.scanHandler != null) {
						Message m = new Message();
						m.what = 4;
						activity.scanHandler.sendMessage(m);
					}
				} else if (bean.getResult().equals("1")) {
					if (activity.scanHandler != null) {
						Message m = new Message();
						m.what = 1;
						activity.scanHandler.sendMessage(m);
					}
				} else if (bean.getResult().equals("3")) {
					if (activity.scanHandler != null) {
						Message m = new Message();
						m.what = 3;
						m.obj = response;
						activity.scanHandler.sendMessage(m);
					}
					running = false;
				} else if (bean.getResult().equals("2")) {
					if (activity.scanHandler != null) {
						Message m = new Message();
						m.what = 2;
						activity.scanHandler.sendMessage(m);
					}
					// Card, reference, terminal and order details go into the transaction info. A
					// subset goes into the result map under fixed keys, with the card number
					// passed through maskCardNumber.
					activity.myApplication.getTransactionInfo()
							.setAuthorizeCode(bean.getAuthorize_code());
					activity.myApplication.getTransactionInfo()
							.setCardBank(bean.getCard_bank());
					activity.myApplication.getTransactionInfo().setCardId(
							bean.getCard_id());
					activity.myApplication.getTransactionInfo()
							.setCardValid(bean.getCard_valid());
					activity.myApplication.getTransactionInfo()
							.setPayOrderId(bean.getPay_order_id());
					activity.myApplication.getTransactionInfo()
							.setReferenceNumber(bean.getReference_number());
					activity.myApplication.getTransactionInfo()
							.setTransactionTime(bean.getTransaction_time());
					activity.myApplication.getTransactionInfo()
							.setPinpadUuid(bean.getPinpad_uuid());
					activity.myApplication.getTransactionInfo().setPayType(
							AppConstants.SCAN_PAY_TYPE);
					// batch_id holds the authorize code from the reply.
					activity.myApplication
							.getResultMap()
							.put("batch_id",
									bean.getAuthorize_code());
					activity.myApplication
							.getResultMap()
							.put("transaction_time",
									bean.getTransaction_time());
					activity.myApplication
							.getResultMap()
							.put("reference_id",
									bean.getReference_number());
					activity.myApplication.getResultMap().put(
							"bank_name", bean.getCard_bank());
					activity.myApplication.getResultMap().put(
							"terminal_id",
							bean.getPinpad_uuid());
					activity.myApplication
							.getResultMap()
							.put("bank_no",
									PaymentUtils
											.maskCardNumber(bean.getCard_id()));

					activity.myApplication.getResultMap().put("error_code", "0");

					// Sets the result handed back to the caller with the stored POS intent; the
					// activity is not finished here.
					activity.setResult(Activity.RESULT_OK,
							activity.myApplication.getOpenPosIntent());
					running = false;
				}
			}
		}

		// Set only after the loop ends, which releases awaitStop.
		finished = true;
	}
}
