/*
 * Connects card reader and EMV callbacks to the app. Each callback copies card data (PIN block,
 * tracks, card number, sequence number, packed ICC data) into the application's CardInfo. It then
 * reports to the Handler from setHandler: what = 3 with the CardInfo as obj when data is ready, or
 * what = -15 on cancel or abort. onRequestOnline keeps the EmvTransController so later
 * secondIssuance and finishEmv calls act on the same transaction, and CardReaderThread's static
 * flags are set and cleared along the way.
 */
package com.ixdevo.mach.android.yibaofu.device.impl;

import android.os.Handler;
import android.os.Message;

import com.newland.mtype.DeviceInvokeException;
import com.newland.mtype.ProcessTimeoutException;
import com.newland.mtype.module.common.emv.EmvTransController;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.emv.SecondIssuanceRequest;
import com.newland.mtype.module.common.pin.PinInputEvent;
import com.newland.mtype.module.common.swiper.SwipResult;
import com.newland.mtype.util.ISOUtils;
import com.ixdevo.mach.android.util.ApiResponse;
import com.ixdevo.mach.android.util.CardReaderThread;
import com.ixdevo.mach.android.util.PaymentUtils;
import com.ixdevo.mach.android.yibaofu.MyActivity;
import com.ixdevo.mach.android.yibaofu.MyApplication;
import com.ixdevo.mach.android.yibaofu.device.api.CardReadCallback;
import com.ixdevo.mach.android.yibaofu.device.api.ReaderDevice;

import java.math.BigDecimal;
import java.util.List;

public class EmvTransHandler implements CardReadCallback {

	private ReaderDevice reader;
	private MyApplication application;
	/**
	 * Null until onRequestOnline stores the controller; secondIssuance tests for that and returns
	 * -1, but finishEmv does not.
	 */
	private EmvTransController transController;
	/**
	 * May be null; every send checks it first, so messages are dropped until setHandler is called.
	 */
	private Handler handler;
	/**
	 * Fixed list handed to setExternalInfoPackage in packInfo, so it decides what the packed ICC
	 * data string contains.
	 */
	private List<Integer> tagList = new ErrorCodeList(this);

	public EmvTransHandler(ReaderDevice reader, MyApplication application){
		this.reader = reader;
		this.application = application;
	}

	/**
	 *
	 * @param authorisationResponseCode 响应码，不能为null
	 * @param issuerAuthenticationData	发卡行认证数据，可为null
	 * @param issuerScriptTemplate1	发卡行脚本数据1。若没有，可为null
	 * @param issuerScriptTemplate2	发卡行脚本数据2，若没有，可为null
	 * @return	-1表示没有交易控制器，0表示成功
	 */
	public int secondIssuance(String authorisationResponseCode,
							  String issuerAuthenticationData,
							  String issuerScriptTemplate1,
							  String issuerScriptTemplate2){
		int result = -1;

		// Each optional hex string is converted and set only when it is non-null and non-empty, so
		// passing null or "" leaves that field out of the request.
		if(null != transController) {
			SecondIssuanceRequest request = new SecondIssuanceRequest();
			request.setAuthorisationResponseCode(authorisationResponseCode);
			if (null != issuerAuthenticationData && !issuerAuthenticationData.equals("")) {
				request.setIssuerAuthenticationData(ISOUtils.hex2byte(issuerAuthenticationData));
			}
			if (null != issuerScriptTemplate1 && !issuerScriptTemplate1.equals("")) {
				request.setIssuerScriptTemplate1(ISOUtils.hex2byte(issuerScriptTemplate1));
			}
			if (null != issuerScriptTemplate2 && !issuerScriptTemplate2.equals("")) {
				request.setIssuerScriptTemplate2(ISOUtils.hex2byte(issuerScriptTemplate2));
			}
			transController.secondIssuance(request);

			result = 0;
		}

		return result;
	}

	@Override
	public void onCancel() {
		Message m = new Message();
		m.what = -15;
		if (handler != null) {
			handler.sendMessage(m);
		}
	}

	public void setHandler(Handler handler){
		this.handler = handler;
	}

	@Override
	public void onEmvTrans(EmvTransInfo emvInfo) {

	}

	@Override
	public void onSwipResult(SwipResult swipResult) {
		// Card-started is set and SN-ready cleared first. Outside the cancel-transaction usage, a
		// PIN is requested for the transaction amount, and a null result sends -15 and returns
		// before any card data is written. Any exception in the block, such as a missing account,
		// ends in onCancel.
		try {
			CardReaderThread.setCardStarted(true);
			CardReaderThread.setSnReady(false);
			if (MyActivity.USAGE_TYPE != MyActivity.USAGE_TYPE_CANCLE_TRANSACTION) {
				PinInputEvent pinInputEvent = CardReaderThread
						.requestPinInput(new BigDecimal(application
								.getTransactionInfo().getAmount()), swipResult);
				if (null == pinInputEvent) {
					Message m = new Message();
					m.what = -15;
					if (handler != null) {
						handler.sendMessage(m);
					}
					return;
				}
				application.getCardInfo().setPinBlock(
						ISOUtils.hexString(pinInputEvent
								.getEncrypPin()));
			} else {
				application.getCardInfo().setPinBlock("");
			}

			// Missing tracks and card numbers are stored as empty strings rather than null, so
			// readers of CardInfo see "" for absent data.
			if (swipResult.getSecondTrackData() != null) {
				application.getCardInfo().setTrack2(
						ISOUtils.hexString(swipResult.getSecondTrackData()));
			} else {
				application.getCardInfo().setTrack2("");
			}
			if (swipResult.getThirdTrackData() != null) {
				application.getCardInfo().setTrack3(
						ISOUtils.hexString(swipResult.getThirdTrackData()));
			} else {
				application.getCardInfo().setTrack3("");
			}
			if (swipResult.getAccount().getAcctNo() == null
					|| swipResult.getAccount().getAcctNo().equals("")) {
				application.getCardInfo().setCardNo("");
			} else {
				application.getCardInfo().setCardNo(
						swipResult.getAccount().getAcctNo());
			}
			if (handler != null) {
				Message m = new Message();
				m.what = 3;
				m.obj = application.getCardInfo();
				if (handler != null) {
					handler.sendMessage(m);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			onCancel();
		}
	}

	/**
	 * Requires a prior onRequestOnline, since it uses the stored controller without a null check.
	 */
	public void finishEmv(boolean squel){
		transController.doEmvFinish(squel);
	}

	/**
	 * @param emvTransInfo
	 * @return iccData,
	 * 		If failed to pack data or data length equals 0,return ""
	 */
	public String packInfo(EmvTransInfo emvTransInfo){
		byte[] pkgInfo = emvTransInfo.setExternalInfoPackage(tagList).pack();
		if (pkgInfo == null || pkgInfo.length == 0) {
			return "";
		} else {
			return ISOUtils.hexString(pkgInfo);
		}
	}

	@Override
	public void onEmvFinished(boolean success, EmvTransInfo emvInfo) {

		// abort when bit 3 of the third TVR byte is set
		byte[] tvr = emvInfo.getTerminalVerificationResults();
		// The mask after the shift keeps negative bytes working: 0x88 shifts with sign extension
		// to 0xF1, and & 0x01 still gives 1, so it aborts just as 0x08 does.
		if (tvr != null && tvr.length > 3 && ((tvr[2] >> 3) & 0x01) == 1) {
			Message m = new Message();
			m.what = -15;
			if (handler != null)
				handler.sendMessage(m);
			return;
		}

		// On success the sequence number and packed ICC data go into CardInfo's emvData, which is
		// separate from the onlineEmvData written in onRequestOnline.
		if (success) {
			// get Card sequence number
			String mIccCardSequenceNumber = PaymentUtils.padLeftWithZeros(emvInfo.getCardSequenceNumber(), 3);
			application.getCardInfo().setCardSequenceNumber(mIccCardSequenceNumber);

			String iccData = packInfo(emvInfo);
			application.getCardInfo().setEmvData(iccData);

			// Balance queries stop after storing the data. Other usages upload it, with the refer
			// id as the receipt number for application transactions and the order id otherwise.
			if (MyActivity.USAGE_TYPE != MyActivity.USAGE_TYPE_QUERY_BALANCE) {
				int count = 0;
				application.getTransactionInfo().getOrderId();
				String receiptNo = MyActivity.USAGE_TYPE == MyActivity.USAGE_TYPE_APPLICATION_TRANSACTION ? application.getTransactionInfo()
						.getReferId() : application.getTransactionInfo()
						.getOrderId();
				ApiResponse response = application.getDevice().upLoadDownCardResult(
						receiptNo, application.getUserInfo().getTerminalId(), application.getCardInfo()
								.getCardSequenceNumber(),
						application.getCardInfo().getEmvData());

				// retry the upload up to three more times
				while (response.getCode() != 0
						&& count < 3) {
					response = application.getDevice().upLoadDownCardResult(
							receiptNo, application.getUserInfo().getTerminalId(), application
									.getCardInfo().getCardSequenceNumber(),
							application.getCardInfo().getEmvData());
					count++;
				}

			}
		}
	}

	@Override
	public void onError(EmvTransController controller, Exception e) {
		if (e instanceof ProcessTimeoutException) {
		} else if (e instanceof DeviceInvokeException) {
		}
		// Both exception branches are empty, so every error clears the card-started flag and reports a cancel.
		CardReaderThread.setCardStarted(false);
		onCancel();

	}

	@Override
	public void onFallback(EmvTransInfo emvInfo) {
		// Fallback only clears the card-started flag; no message reaches the handler.
		CardReaderThread.setCardStarted(false);
	}

	@Override
	public void onRequestOnline(EmvTransController controller, EmvTransInfo emvInfo) {

		// abort when bit 3 of the third TVR byte is set
		byte[] tvr = emvInfo.getTerminalVerificationResults();
		if (tvr != null && tvr.length > 3 && ((tvr[2] >> 3) & 0x01) == 1) {
			Message m = new Message();
			m.what = -15;
			if (handler != null)
				handler.sendMessage(m);
			return;
		}

		CardReaderThread.setCardStarted(true);
		CardReaderThread.setSnReady(true);
		// Kept so later secondIssuance and finishEmv calls act on this transaction; unlike the
		// swipe path, SN-ready was set to true just above.
		transController = controller;
		SwipResult swipResult = reader.readSwipResult();

		String mIccCardSequenceNumber = PaymentUtils.padLeftWithZeros(emvInfo.getCardSequenceNumber(), 3);
		application.getCardInfo().setCardSequenceNumber(mIccCardSequenceNumber);

		// Track 2 comes from the reader's swipe result, while the PIN block and card number come
		// from the EMV info.
		application.getCardInfo().setTrack2(ISOUtils.hexString(swipResult.getSecondTrackData()));

		if (emvInfo.getOnLinePin() != null) {
			application.getCardInfo().setPinBlock(ISOUtils.hexString(emvInfo.getOnLinePin()));
		} else {
			application.getCardInfo().setPinBlock("");
		}
		if (emvInfo.getCardNo() == null || emvInfo.getCardNo().equals("")) { 
			application.getCardInfo().setCardNo("");
		} else {
			application.getCardInfo().setCardNo(emvInfo.getCardNo());
		}

		String iccData = packInfo(emvInfo);
		application.getCardInfo().setOnlineEmvData(iccData);

		if (handler != null) {
			Message m = new Message();
			m.what = 3;
			m.obj = application.getCardInfo();
			if (handler != null)
				handler.sendMessage(m);
		}

	}

	@Override
	public void onRequestPinEntry(EmvTransController controller, EmvTransInfo emvInfo) {
		// PIN entry, application selection and transfer confirmation are all refused the same way:
		// the EMV run is cancelled and the card-started flag is cleared, with no message to the
		// handler.
		controller.cancelEmv();

		CardReaderThread.setCardStarted(false);
	}

	@Override
	public void onRequestSelectApplication(EmvTransController controller,
			EmvTransInfo emvInfo) {

		controller.cancelEmv();

		CardReaderThread.setCardStarted(false);
	}

	@Override
	public void onRequestTransferConfirm(EmvTransController controller,
			EmvTransInfo emvInfo) {
		controller.cancelEmv();
		CardReaderThread.setCardStarted(false);
	}

}
