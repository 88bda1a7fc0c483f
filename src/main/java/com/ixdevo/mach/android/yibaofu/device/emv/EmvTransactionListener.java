/*
 * Receives card-read outcomes and EMV stage callbacks, writes card data into the application's
 * shared card info, and reports to the UI through an optional Handler. It uses message code 3 for
 * card data ready, 7 for chip card found and -15 for declined, and any message is dropped while no
 * handler is set. Swiped cards arrive through onSwipeResult. Chip cards reach onRequestOnline,
 * which keeps the controller so that sendIssuerScripts and finishEmv can later finish the
 * transaction. onEmvFinished then stores and uploads the EMV data. PIN entry, application
 * selection and transfer confirmation requests are cancelled, and CardReaderThread's started and
 * ready flags are toggled along the way.
 */
package com.ixdevo.mach.android.yibaofu.device.emv;

import android.os.Handler;
import android.os.Message;

import com.newland.mtype.DeviceInvokeException;
import com.newland.mtype.ProcessTimeoutException;
import com.newland.mtype.module.common.emv.EmvTransController;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.emv.SecondIssuanceRequest;
import com.newland.mtype.module.external.me11.ME11SwipResult;
import com.newland.mtype.util.ISOUtils;
import com.ixdevo.mach.android.util.ApiResponse;
import com.ixdevo.mach.android.util.CardReaderThread;
import com.ixdevo.mach.android.util.PaymentUtils;
import com.ixdevo.mach.android.yibaofu.MyActivity;
import com.ixdevo.mach.android.yibaofu.MyApplication;
import com.ixdevo.mach.android.yibaofu.device.service.DeviceService;
import com.ixdevo.mach.android.yibaofu.device.service.EmvCallback;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * Emv交易监听器，在完成emv交易流程中，不同emv交易阶段都会触发相应事件
 */
public class EmvTransactionListener implements EmvCallback {

    private DeviceService deviceService;
    private MyApplication application;
    private Handler handler;

    /**
     * Null until onRequestOnline sets it; sendIssuerScripts and finishEmv depend on it.
     */
    private EmvTransController emvController;


    /**
     * Decides which EMV tags packEmvInfo includes.
     */
    private List<Integer> externalInfoList = new ExternalInfoList(this);


    public EmvTransactionListener(DeviceService deviceService, MyApplication application) {
        this.deviceService = deviceService;
        this.application = application;
    }

    /**
     * Masks each byte to 0..255 and emits two hex digits, uppercased at the end; for example
     * {0x0A, (byte) 0xFF} gives "0AFF", and an empty array gives "".
     */
    public static String bytesToHexString(byte[] bytes) {
        String result = "";
        for (int i = 0; i < bytes.length; i++) {
            String hexString = Integer.toHexString(bytes[i] & 0xFF);
            if (hexString.length() == 1) {
                hexString = '0' + hexString;
            }
            result += hexString;
        }
        return result.toUpperCase();
    }

    /**
     * Returns -1 without doing anything when no controller has been stored yet. Otherwise it
     * submits the second issuance and returns 0. Null or empty hex arguments leave their field
     * unset.
     */
    public int sendIssuerScripts(String resultCode, String authorizationData, String sendData1, String sendData2) {

        //------------发送二次授权数据:
        if (emvController != null) {
            SecondIssuanceRequest sr = new SecondIssuanceRequest();
            sr.setAuthorisationResponseCode(resultCode);    //认证响应码
            if (authorizationData != null && !authorizationData.equals("")) {
                sr.setIssuerAuthenticationData(ISOUtils.hex2byte(authorizationData));        //授权数据
            }
            if (sendData1 != null && !sendData1.equals("")) {
                sr.setIssuerScriptTemplate1(ISOUtils.hex2byte(sendData1));        //脚本
            }
            if (sendData2 != null && !sendData2.equals("")) {
                sr.setIssuerScriptTemplate2(ISOUtils.hex2byte(sendData2));
            }
            emvController.secondIssuance(sr);
            return 0;
        }
        return -1;
    }


    public String packEmvInfo(EmvTransInfo emvInfo) {
        // Packs only the tags listed in externalInfoList; a null or empty package becomes "".
        byte[] packageInfo = emvInfo.setExternalInfoPackage(externalInfoList).pack();
        if (packageInfo == null || packageInfo.length == 0) {
            return "";
        }
        return ISOUtils.hexString(packageInfo);
    }


    /**
     * Sends message code 7, which the reading screen shows as a chip card found and being read;
     * nothing is sent while no handler is set.
     */
    public void notifyIcCardFound() {
        Message msg = new Message();
        msg.what = 7;
        if (handler != null) {
            handler.sendMessage(msg);
        }
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }


    public void onSwipeResult(ME11SwipResult result) {
        try {

            // Marks a card as started but the serial as not ready, the reverse of the ready flag
            // set in onRequestOnline.
            CardReaderThread.setCardStarted(true);
            CardReaderThread.setSnReady(false);

            application.getCardInfo().setMerchantNo("");

            // Missing track data is stored as "" rather than left over from an earlier card.
            if (result.getSecondTrackData() != null) {
                application.getCardInfo().setTrack2(ISOUtils.hexString(result.getSecondTrackData()));
            } else {
                application.getCardInfo().setTrack2("");
            }

            if (result.getThirdTrackData() != null) {
                application.getCardInfo().setTrack3(ISOUtils.hexString(result.getThirdTrackData()));
            } else {
                application.getCardInfo().setTrack3("");
            }

            // A null account throws here; the catch below swallows it, so no code 3 message is
            // sent for that card.
            if (result.getAccount().getAcctNo() != null && !result.getAccount().getAcctNo().equals("")) {
                application.getCardInfo().setCardNo(result.getAccount().getAcctNo());
            } else {
                application.getCardInfo().setCardNo("");
            }//卡号

            if (handler != null) {
                Message msg = new Message();

                msg.what = 3;
                msg.obj = application.getCardInfo();

                if (handler != null) {
                    handler.sendMessage(msg);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void finishEmv(boolean finished) {
        // Throws NullPointerException if onRequestOnline has not stored a controller yet.
        emvController.doEmvFinish(finished);
    }


    /**
     * Sends the same code -15 that onEmvFinished uses when it rejects a card.
     */
    public void notifyDeclined() {
        Message msg = new Message();
        msg.what = -15;
        if (handler != null) {
            handler.sendMessage(msg);
        }
    }


    @Override
    public void onEmvFinished(boolean success, EmvTransInfo emvInfo) {

        byte[] resultTvr = emvInfo.getTerminalVerificationResults();

        // Needs at least four bytes and tests bit 3 of the third byte; for example resultTvr[2] =
        // 0x08 gives (0x08 >> 3) & 1 = 1, so the UI gets -15 and nothing is stored or uploaded.
        if (resultTvr != null && resultTvr.length > 3 && ((resultTvr[2] >> 3) & 0x1) == 1) {
            Message msg = new Message();
            msg.what = -15;
            if (handler != null) {
                handler.sendMessage(msg);
            }

        } else if (success) {

            // The card sequence number is padded by PaymentUtils to width 3 before it is stored.
            String resultIccdata = PaymentUtils.padLeftWithZeros(emvInfo.getCardSequenceNumber(), 3);
            application.getCardInfo().setCardSequenceNumber(resultIccdata);


            String emvInfoStr = packEmvInfo(emvInfo);

            application.getCardInfo().setEmvData(emvInfoStr);            //emv数据

            // A balance query stores the EMV data but skips the upload.
            if (MyActivity.USAGE_TYPE != MyActivity.USAGE_TYPE_QUERY_BALANCE) {
                int retryTime = 0;
                String id = "";
                application.getTransactionInfo().getOrderId();

                // Application transactions are uploaded against the reference id; every other
                // usage type uses the order id.
                if (MyActivity.USAGE_TYPE == MyActivity.USAGE_TYPE_APPLICATION_TRANSACTION) {
                    id = application.getTransactionInfo().getReferId();
                } else {
                    id = application.getTransactionInfo().getOrderId();
                }

                ApiResponse apiResponse = application.getDevice().upLoadDownCardResult(id, application.getUserInfo().getTerminalId(), application.getCardInfo().getCardSequenceNumber(), application.getCardInfo().getEmvData());//上传刷卡的结果   //上传emv数据
                // Retries until code 0 or three retries, so there are at most four upload calls in
                // all.
                while (apiResponse.getCode() != 0 && retryTime < 3) {
                    apiResponse = application.getDevice().upLoadDownCardResult(id, application.getUserInfo().getTerminalId(), application.getCardInfo().getCardSequenceNumber(), application.getCardInfo().getEmvData());//上传刷卡的结果   //上传emv数据
                    retryTime++;
                }

            }

        }
    }


    @Override
    public void onError(EmvTransController emvController, Exception e) {
        if (e instanceof ProcessTimeoutException) {
            //输入密码超时
        } else if (e instanceof DeviceInvokeException) {
            //设备指令异常
        }
        // Every error, whatever its type, ends with the card-started flag cleared.
        CardReaderThread.setCardStarted(false);
    }


    @Override
    public void onFallback(EmvTransInfo emvTransInfo) {
        CardReaderThread.setCardStarted(false);

    }


    @Override
    public void onRequestOnline(EmvTransController serviceController, EmvTransInfo emvInfo) throws UnsupportedEncodingException {

        CardReaderThread.setCardStarted(true);
        CardReaderThread.setSnReady(true);

        // Kept so that the later issuer-script and finish calls act on this transaction.
        this.emvController = serviceController;


        String resultIccdata = PaymentUtils.padLeftWithZeros(emvInfo.getCardSequenceNumber(), 3);
        application.getCardInfo().setCardSequenceNumber(resultIccdata);

        // Track 2 equivalent data is hex-encoded twice: byte 0x62 becomes "62", whose UTF-8 bytes
        // 0x36 0x32 become "3632".
        String resultTrack2 = EmvTransactionListener.bytesToHexString(ISOUtils.hexString(emvInfo.getTrack_2_eqv_data()).getBytes("utf-8"));
        application.getCardInfo().setTrack2(resultTrack2);            //二磁

        application.getCardInfo().setMerchantNo("");


        if (emvInfo.getCardNo() != null && !emvInfo.getCardNo().equals("")) {
            application.getCardInfo().setCardNo(emvInfo.getCardNo());
        } else {
            application.getCardInfo().setCardNo("");
        }//卡号

        String emvInfoStr = packEmvInfo(emvInfo);

        // Stored as online EMV data, separate from the emvData that onEmvFinished sets.
        application.getCardInfo().setOnlineEmvData(emvInfoStr);            //emv数据

        if (handler != null) {

            Message msg = new Message();

            msg.what = 3;
            msg.obj = application.getCardInfo();

            if (handler != null) {
                handler.sendMessage(msg);
            }
        }


    }

    @Override
    public void onRequestPinEntry(EmvTransController serviceController, EmvTransInfo emvInfo) {
        // This listener supports none of these interactive steps, so each one cancels EMV and
        // clears the card-started flag.
        serviceController.cancelEmv();
        CardReaderThread.setCardStarted(false);
    }

    @Override
    public void onRequestSelectApplication(EmvTransController serviceController, EmvTransInfo emvInfo) {
        serviceController.cancelEmv();
        CardReaderThread.setCardStarted(false);
    }

    @Override
    public void onRequestTransferConfirm(EmvTransController serviceController, EmvTransInfo emvInfo) {

        serviceController.cancelEmv();
        CardReaderThread.setCardStarted(false);
    }

}
