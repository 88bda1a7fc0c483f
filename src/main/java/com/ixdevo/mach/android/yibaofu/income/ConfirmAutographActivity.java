/*
 * Shows the signature and amount of a pending card transaction and, when the user confirms,
 * uploads the signature before sending the payment, Leshua payment or revoke request that matches
 * USAGE_TYPE. Requests run on DeviceCallThread. Their replies come back to handleCommand through
 * commHandler, tagged with the request name. A successful "sendTransactionSign" reply triggers the
 * follow-up request, chosen by the reader's connect type and by whether CardReaderThread reports
 * its SN ready. The reply handlers copy the server result into the transaction and card info held
 * by myApplication, then open the next screen or show a retry dialog. In parallel, the
 * connect-type setting is sent to the server, and a local copy keeps the last value the server
 * accepted.
 */
package com.ixdevo.mach.android.yibaofu.income;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdevo.android.lepos.LeposEncoder;
import com.ixdevo.mach.android.util.ApiResponse;
import com.ixdevo.mach.android.util.AppConstants;
import com.ixdevo.mach.android.util.CardReaderThread;
import com.ixdevo.mach.android.util.DeviceCallThread;
import com.ixdevo.mach.android.util.LocationHelper;
import com.ixdevo.mach.android.util.PaymentUtils;
import com.ixdevo.mach.android.widget.MessageInputDialog;
import com.ixdevo.mach.android.widget.topBar.TopBar;
import com.ixdevo.mach.android.yibaofu.MyActivity;
import com.ixdevo.mach.android.yibaofu.R;
import com.ixdevo.mach.android.yibaofu.bean.PayResultBean;
import com.ixdevo.mach.android.yibaofu.cancel.CancelConfirmActivity;
import com.ixdevo.mach.android.yibaofu.mach.MachInfoWebViewActivity;

/**
 * Relies on members inherited from MyActivity that are not declared here: myApplication, device,
 * commHandler, settingsForNormal, USAGE_TYPE, APPLICATION_FROM, _this and context.
 */
public class ConfirmAutographActivity extends MyActivity {

    /**
     * The view fields are bound once in initViews and are not reassigned afterwards.
     */
    private Button returnButton;
    private Button confirmButton;
    private ImageView signatureView;
    private TextView amountView;
    private TextView cardView;

    /**
     * Bound in onCreate; shows the amount in bold on the right and forwards its events to
     * ConfirmAutographTopBarListener.
     */
    private TopBar topBar;

    /**
     * Handles replies to the three plain pay requests (msr, me30 and me30 IC). Every outcome
     * writes IC field 55 into the card info before calling requestTransResultDown: the bean's
     * value on success, and a fixed value on every failure path. Code 0 with a bean marks the
     * transaction paid, fills the result map, sets RESULT_OK and moves on to
     * IncomeConfirmActivity.
     */
    private void handlePayResponse(ApiResponse response) {
        if (response.getCode() == 0) {
            PayResultBean payResultBean = (PayResultBean)response.getBean();

            if (payResultBean != null) {
                // On success, field 55 comes from the server bean and is stored before
                // requestTransResultDown is called.
                myApplication.getCardInfo().setIcField55(payResultBean.getIc_field_55());

                CardReaderThread.requestTransResultDown();
            
                // Copies every field of the server result into the shared transaction info, so
                // later screens read it from myApplication rather than from this reply.
                myApplication.getTransactionInfo().setAuthorizeCode(payResultBean.getAuthorize_code());
                myApplication.getTransactionInfo().setCardBank(payResultBean.getCard_bank());
                myApplication.getTransactionInfo().setCardId(payResultBean.getCard_id());
                myApplication.getTransactionInfo().setCardValid(payResultBean.getCard_valid());
                myApplication.getTransactionInfo().setPayOrderId(payResultBean.getPay_order_id());
                myApplication.getTransactionInfo().setReferenceNumber(payResultBean.getReference_number());
                myApplication.getTransactionInfo().setTransactionTime(payResultBean.getTransaction_time());
                myApplication.getTransactionInfo().setPinpadUuid(payResultBean.getPinpad_uuid());
                myApplication.getTransactionInfo().setOwnerName(payResultBean.getOwner_name());
                myApplication.getTransactionInfo().setIncomeBankId(payResultBean.getIncome_bank_id());
                myApplication.getTransactionInfo().setTransSeq(payResultBean.getTrans_seq());
                myApplication.getTransactionInfo().setMerchantNumber(payResultBean.getMerchant_number());
                myApplication.getTransactionInfo().setCupsFlag(payResultBean.getCups_flag());
                myApplication.getTransactionInfo().setCupsMerchantId(payResultBean.getCups_merchant_id());
                myApplication.getTransactionInfo().setCupsMerchantName(payResultBean.getCups_merchant_name());
                myApplication.getTransactionInfo().setTransState(AppConstants.TRANS_STATE_PAID);

                // The result map stores the authorize code under batch_id, the reference number
                // under reference_id and the pinpad uuid under terminal_id. It stores only the
                // masked card number under bank_no, so the full number is never put into this map.
                // error_code "0" marks success.
                myApplication.getResultMap().put("batch_id", payResultBean.getAuthorize_code());
                myApplication.getResultMap().put("transaction_time", payResultBean.getTransaction_time());
                myApplication.getResultMap().put("reference_id", payResultBean.getReference_number());
                myApplication.getResultMap().put("bank_name", payResultBean.getCard_bank());
                myApplication.getResultMap().put("terminal_id", payResultBean.getPinpad_uuid());
                myApplication.getResultMap().put("bank_no", PaymentUtils.maskCardNumber(payResultBean.getCard_id()));
                myApplication.getResultMap().put("error_code", "0");
                // The result is set before the next activity starts, so the caller of this screen
                // receives RESULT_OK with the open-POS intent once this activity finishes.
                setResult(RESULT_OK, myApplication.getOpenPosIntent());

                startActivity(IncomeConfirmActivity.class);
            } else
            {
                // Code 0 with no bean counts as a system failure. The fixed field-55 value is
                // pushed down, and ConfirmAutographCardRetryHandler decides what happens after the
                // dialog.
                myApplication.getCardInfo().setIcField55("910A00000000000000003033");
                CardReaderThread.requestTransResultDown();
                PaymentUtils.showMessageDialogWithHandler(ConfirmAutographActivity.this,
                        getString(R.string.system_fail),
                        new ConfirmAutographCardRetryHandler(this));
            }

        } else {
            // onPayFailed runs for every non-zero code, before the code-specific handling below;
            // the Leshua handler does not call it.
            myApplication.onPayFailed();
            // -999 is the network timeout noted inline. The dialog offers retry as the ok button
            // and card re-swipe as the cancel button, and ConfirmAutographRequestHandler receives
            // both choices.
            if (response.getCode() == -999) /*网络连接超时*/
            {
                myApplication.getCardInfo().setIcField55("910A00000000000000003033");
                CardReaderThread.requestTransResultDown();

                new MessageInputDialog
                        (
                                _this,
                                R.layout.choose_dialog_with_title,
                                new ConfirmAutographRequestHandler(this),
                                "提示",
                                "网络超时",
                                "支付请求失败，请重试!",
                                "重试", // ok
                                "重新刷卡" // cancel
                        ).show();
            } else if (response.getCode() == -2007)
            {
                // For -2007, the server's own message is shown through
                // showResultMessageWithHandler, and ConfirmAutographRebindHandler handles the
                // dismissal.
                myApplication.getCardInfo().setIcField55("910A00000000000000003033");
                CardReaderThread.requestTransResultDown();
                PaymentUtils.showResultMessageWithHandler(context,response, new ConfirmAutographRebindHandler(this));
            } else {
                myApplication.getCardInfo().setIcField55("910A00000000000000003033");
                CardReaderThread.requestTransResultDown();
                // For any other code, the server text is shown if either errorMsg or errorTip is
                // non-null and non-empty. Otherwise the message is built from the code. Example:
                // code -3 with both fields empty shows "操作失败,状态码(-3)" with a single re-swipe
                // button.
                if ((response.getErrorMsg() != null && !response.getErrorMsg().equals("")) || (response.getErrorTip() != null && !response.getErrorTip().equals("")))
                {
                    new MessageInputDialog
                            (
                                    _this,
                                    R.layout.choose_dialog_with_title_of_one_button,
                                    new ConfirmAutographCardTimeoutHandler(this),
                                    "提示",
                                    response.getErrorMsg(),
                                    response.getErrorTip(),
                                    "重新刷卡",
                                    null
                            ).show();
                } else
                {
                    new MessageInputDialog
                            (
                                    _this,
                                    R.layout.choose_dialog_with_title_of_one_button,
                                    new ConfirmAutographCardErrorHandler(this),
                                    "提示",
                                    "操作失败,状态码(" + response.getCode() + ")",
                                    null,
                                    "重新刷卡",
                                    null
                            ).show();
                }
            }
        }
    }

    /**
     * Handles replies to the three revoke requests. On code 0 it marks the transaction revoked,
     * stores pinpad_uuid from the reply and opens CancelConfirmActivity. Any other code shows the
     * server result, with ConfirmAutographCardCancelHandler handling the dismissal.
     */
    private void handleRevokeResponse(ApiResponse response) {
        //撤销
        if (response.matchesCode(0)) {

            myApplication.getTransactionInfo().setTransState(AppConstants.TRANS_STATE_REVOKED);
            myApplication.getTransactionInfo().setPinpadUuid(response.getString("pinpad_uuid"));

            USAGE_TYPE = USAGE_TYPE_CANCLE_TRANSACTION;
            startActivity(CancelConfirmActivity.class);
        }
        else {
            PaymentUtils.showResultMessageWithHandler(_this, response, new ConfirmAutographCardCancelHandler(this));
        }

    }

    /**
     * Runs when the confirm button is pressed. The income and cancel flows first sync the connect
     * type, while the application (Leshua) flow goes straight to the signature upload. A
     * USAGE_TYPE other than these three sends nothing.
     */
    private void submitPayment() {
        if (USAGE_TYPE == USAGE_TYPE_INCOME) {
            updateConnectTypeIfChanged();
            PaymentUtils.showNonCancelableProgress(
                    this,
                    getString(R.string.pay_request_title),
                    getString(R.string.pay_request_content));

            if (device.callType == 1 || device.callType == 2) {
                sendTransactionSign();
            } else {
                sendTransactionSign();
            }

        } else if (USAGE_TYPE == USAGE_TYPE_APPLICATION_TRANSACTION) {
            sendTransactionSign();
        } else if (USAGE_TYPE == USAGE_TYPE_CANCLE_TRANSACTION) {
            updateConnectTypeIfChanged();
            sendTransactionSign();
        }
    }

    /**
     * Handles replies to the three Leshua pay requests. It follows the same shape as
     * handlePayResponse, including writing field 55 before requestTransResultDown on every
     * outcome. It also stores the merchant id, but it fills no result map, sets no activity result
     * and does not call onPayFailed. The screen opened on success depends on APPLICATION_FROM.
     */
    private void handlePayByLeshuaResponse(ApiResponse response) {
        if (response.getCode() == 0) {
            PayResultBean payResultBean = (PayResultBean)response.getBean();

            if (payResultBean != null) {
                myApplication.getCardInfo().setIcField55(payResultBean.getIc_field_55());

                CardReaderThread.requestTransResultDown();

                myApplication.getTransactionInfo().setAuthorizeCode(payResultBean.getAuthorize_code());
                myApplication.getTransactionInfo().setCardBank(payResultBean.getCard_bank());
                myApplication.getTransactionInfo().setCardId(payResultBean.getCard_id());
                myApplication.getTransactionInfo().setCardValid(payResultBean.getCard_valid());
                myApplication.getTransactionInfo().setPayOrderId(payResultBean.getPay_order_id());
                myApplication.getTransactionInfo().setReferenceNumber(payResultBean.getReference_number());
                myApplication.getTransactionInfo().setTransactionTime(payResultBean.getTransaction_time());
                myApplication.getTransactionInfo().setMerchantId(payResultBean.getMerchant_id());
                myApplication.getTransactionInfo().setPinpadUuid(payResultBean.getPinpad_uuid());
                myApplication.getTransactionInfo().setOwnerName(payResultBean.getOwner_name());
                myApplication.getTransactionInfo().setIncomeBankId(payResultBean.getIncome_bank_id());
                myApplication.getTransactionInfo().setTransSeq(payResultBean.getTrans_seq());
                myApplication.getTransactionInfo().setMerchantNumber(payResultBean.getMerchant_number());
                myApplication.getTransactionInfo().setCupsFlag(payResultBean.getCups_flag());
                myApplication.getTransactionInfo().setCupsMerchantId(payResultBean.getCups_merchant_id());
                myApplication.getTransactionInfo().setCupsMerchantName(payResultBean.getCups_merchant_name());
                myApplication.getTransactionInfo().setTransState(AppConstants.TRANS_STATE_PAID);

                // When APPLICATION_FROM is 2, the static url field is set to
                // ICROFINANCE_PAY_SUCCESS_URL before MachInfoWebViewActivity is started, so the
                // value is in place when that screen starts. Any other value goes to
                // IncomeConfirmActivity.
                if (APPLICATION_FROM == 2){
                    MachInfoWebViewActivity.url = MachInfoWebViewActivity.ICROFINANCE_PAY_SUCCESS_URL;
                    startActivity(MachInfoWebViewActivity.class);
                   } else {
                    startActivity(IncomeConfirmActivity.class);
                       }
            } else {
                // Code 0 with no bean is treated as a system failure, handled by
                // ConfirmAutographCardFailureHandler.
                myApplication.getCardInfo().setIcField55("910A00000000000000003033");
                CardReaderThread.requestTransResultDown();
                PaymentUtils.showMessageDialogWithHandler(ConfirmAutographActivity.this,
                        getString(R.string.system_fail),
                        new ConfirmAutographCardFailureHandler(this));
            }
        } else {
            // Timeout dialog with retry and re-swipe buttons; here both choices go to
            // ConfirmAutographPayHandler.
            if (response.getCode() == -999) /*网络连接超时*/
            {

                myApplication.getCardInfo().setIcField55("910A00000000000000003033");
                CardReaderThread.requestTransResultDown();

                new MessageInputDialog
                        (
                                _this,
                                R.layout.choose_dialog_with_title,
                                new ConfirmAutographPayHandler(this),
                                "提示",
                                "网络超时",
                                "支付请求失败，请重试!",
                                "重试", // ok
                                "重新刷卡" // cancel
                        ).show();

            } else if (response.getCode() == -2007)
            {
                myApplication.getCardInfo().setIcField55("910A00000000000000003033");
                CardReaderThread.requestTransResultDown();
                // The -2007 reply shows the server message, with ConfirmAutographBindHandler
                // handling the dismissal.
                PaymentUtils.showResultMessageWithHandler(context, response, new ConfirmAutographBindHandler(this));

            } else {
                myApplication.getCardInfo().setIcField55("910A00000000000000003033");
                CardReaderThread.requestTransResultDown();
                // Uses the same rule as the plain pay handler: server text if either field is
                // non-empty, otherwise a message built from the status code. Each case uses its
                // own handler class.
                if ((response.getErrorMsg() != null && !response.getErrorMsg().equals("")) || (response.getErrorTip() != null && !response.getErrorTip().equals("")))
                {
                    new MessageInputDialog
                            (
                                    _this,
                                    R.layout.choose_dialog_with_title_of_one_button,
                                    new ConfirmAutographReadCardHandler(this),
                                    "提示",
                                    response.getErrorMsg(),
                                    response.getErrorTip(),
                                    "重新刷卡",
                                    null
                            ).show();
                } else
                {
                    new MessageInputDialog
                            (
                                    _this,
                                    R.layout.choose_dialog_with_title_of_one_button,
                                    new ConfirmAutographReadCardFallbackHandler(this),
                                    "提示",
                                    "操作失败,状态码(" + response.getCode() + ")",
                                    null,
                                    "重新刷卡",
                                    null
                            ).show();
                }
            }
        }
    }

    /**
     * Sends the connect type to the server only when it differs from the last value the server
     * accepted. Example: settings hold 2 and the local copy is still "" because nothing has been
     * sent yet. Then "" differs from "2", so updateSelectConnectType is sent. After a code-0
     * reply, handleCommand stores "2", and the next submit skips the call.
     */
    private void updateConnectTypeIfChanged() {
        String localUpdateConnectType = settingsForNormal.getString("localUpdateConnectType", "");
        int ct = myApplication.getSettings().getInt("selectconnecttype", 1);
        if (!localUpdateConnectType.equals(String.valueOf(ct))){
            String selectconnecttype = String.valueOf(ct);
            // Runs on its own thread alongside the signature upload. The local copy is written
            // only in handleCommand on a code-0 reply, so a failed update is sent again on the
            // next submit.
            new DeviceCallThread(device, commHandler,
                    "updateSelectConnectType",
                    myApplication.getUserInfo().getUserName(),
                    myApplication.getUserInfo().getMachId(),
                    selectconnecttype).start();
        }
    }

    /**
     * Shown when the back key is pressed. It asks the user to confirm cancelling this transaction
     * with ok ("确定") and back ("返回") buttons, and ConfirmAutographOrderCenterHandler receives both
     * choices.
     */
    final void showCancelConfirmDialog() {
        new MessageInputDialog
                (
                        _this,
                        R.layout.choose_dialog_with_title,
                        new ConfirmAutographOrderCenterHandler(this),
                        "提示",
                        "请确认取消此笔交易",
                        null,
                        "确定", // ok
                        "返回" // cancel
                ).show();
    }

    /**
     * Uploads the signature: the stored signature bitmap is compressed and scaled, encoded with
     * LeposEncoder, and sent with the merchant and terminal values picked below. The reply comes
     * back to handleCommand tagged "sendTransactionSign", which then sends the actual pay or
     * revoke request.
     */
    private void sendTransactionSign() {
        byte[] signBuf;
        String signString;

        signBuf = PaymentUtils.compressBitmapScaled(myApplication.getTransactionInfo().getSignatureBitmap());

        // Encodes the whole compressed buffer, from offset 0 through signBuf.length.
        signString = LeposEncoder.encode(signBuf, 0, signBuf.length);

        String imei = "";
        imei = myApplication.getUserInfo().getMachId();
        String sourceid = myApplication.getTransactionInfo().getOrderId();

        String zMerchantNo = "";
        String zTerminalNo = "";
        // For Leshua pay, the merchant and order ids of its lepos order are sent. For the other
        // flows, they come from the user's merchant number and the transaction source id.
        if (USAGE_TYPE == USAGE_TYPE_APPLICATION_TRANSACTION) {
            zMerchantNo = myApplication.getTransactionInfo().getMerchantId();
            zTerminalNo = myApplication.getTransactionInfo().getOrderId();
        } else {
            zMerchantNo = myApplication.getUserInfo().getMachId();
            zTerminalNo = myApplication.getTransactionInfo().getOrderId();
        }

        if ( (USAGE_TYPE == USAGE_TYPE_APPLICATION_TRANSACTION) || (USAGE_TYPE == USAGE_TYPE_INCOME) || (USAGE_TYPE == USAGE_TYPE_CANCLE_TRANSACTION) ) {
            // This dialog cannot be cancelled, like the one shown before the pay request, so the
            // user cannot leave while the signature uploads.
            PaymentUtils.showNonCancelableProgress(
                    this,
                    getString(R.string.pay_request_title),
                    getString(R.string.pay_request_content));
        } else
        {
            PaymentUtils.showCancelableProgress
                    (
                            this,
                            getString(R.string.deal_with_title),
                            getString(R.string.deal_with_content));
        }

        // The arguments after the call name are passed in order: merchant value, terminal value,
        // encoded signature. The same call name comes back as the tag that handleCommand matches.
        new DeviceCallThread(device, commHandler, "sendTransactionSign", zMerchantNo, zTerminalNo, signString).start();
    }

    /**
     * Must run after setContentView, because the lookups here need the inflated layout. The amount
     * gets the yuan suffix "元", and the card number is shown only in masked form.
     */
    public void initViews() {
        returnButton = (Button) findViewById(R.id.btnReturn);
        confirmButton = (Button) findViewById(R.id.btnConfirm);
        signatureView = (ImageView) findViewById(R.id.autographView);
        amountView = (TextView) findViewById(R.id.tvAmount);
        cardView = (TextView) findViewById(R.id.tvCard);

        amountView.setText(myApplication.getTransactionInfo().getAmountText() + "元");
        cardView.setText("银行卡号:" + PaymentUtils.maskCardNumber(myApplication.getTransactionInfo().getCardId()));

    }

    /**
     * This activity listens for clicks on both buttons, so clicks go to onClick. It uses views
     * bound in initViews, which has to run first. If there is no signature bitmap, the image view
     * keeps whatever the layout sets.
     */
    public void setupListeners() {
        confirmButton.setOnClickListener(this);
        returnButton.setOnClickListener(this);

        Bitmap bitmap = myApplication.getTransactionInfo().getSignatureBitmap();
        if (bitmap != null) {
            signatureView.setImageBitmap(bitmap);
        }

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
    }

    /**
     * Routes each background reply by its tag. A "sendTransactionSign" reply starts the follow-up
     * request, the pay, Leshua and revoke tags go to their handlers, and "updateSelectConnectType"
     * updates the local copy. Any other tag is ignored.
     */
    @Override
    public void handleCommand(ApiResponse response) {
        if (response.equalsTag("sendTransactionSign")) {
            // A non-zero upload reply only shows the server result; no pay or revoke request is
            // sent.
            if (response.getCode() == 0) {
                // Connect type 1 selects the msr requests, which send the card's KSN. Every other
                // connect type uses the me30 requests.
                if (CardReaderThread.getConnectType() == 1) {
                    if (USAGE_TYPE == USAGE_TYPE_CANCLE_TRANSACTION) {

                        PaymentUtils.showNonCancelableProgress(
                                this,
                                getString(R.string.pay_request_title),
                                getString(R.string.pay_request_content));

                        // The revoke request sends the user's password, while the pay requests
                        // send the card's PIN block.
                        new DeviceCallThread(device, commHandler,
                                "msrRevokeTransRequest",
                                myApplication.getTransactionInfo().getOrderId(),
                                myApplication.getUserInfo().getSessionId(),
                                myApplication.getCardInfo().getTrack2(),
                                myApplication.getUserInfo().getPassword(),
                                LocationHelper.getLongitudeText(),
                                LocationHelper.getLatitudeText(),
                                myApplication.getCardInfo().getKsn()).start();

                    } else if (USAGE_TYPE == USAGE_TYPE_INCOME) {

                        PaymentUtils.showNonCancelableProgress(
                                this,
                                getString(R.string.pay_request_title),
                                getString(R.string.pay_request_content));

                        // The plain pay requests send getAmount boxed as an Integer, together with
                        // cell id and location area code. The Leshua requests send getPayAmount
                        // instead and no cell data.
                        new DeviceCallThread(device, commHandler,
                                "msrPayRequest",
                                myApplication.getTransactionInfo().getOrderId(),
                                new Integer(myApplication.getTransactionInfo().getAmount()),
                                myApplication.getUserInfo().getSessionId(),
                                myApplication.getCardInfo().getTrack2(),
                                myApplication.getCardInfo().getPinBlock(),
                                LocationHelper.getLongitudeText(),
                                LocationHelper.getLatitudeText(),
                                myApplication.getCellId(),
                                myApplication.getLocationAreaCode(),
                                 myApplication.getCardInfo().getKsn()).start();

                    } else if (USAGE_TYPE == USAGE_TYPE_APPLICATION_TRANSACTION){

                        PaymentUtils.showNonCancelableProgress(
                                this,
                                getString(R.string.pay_request_title),
                                getString(R.string.pay_request_content));

                        new DeviceCallThread(device, commHandler,
                                "msrPayByLeshuaWithPinpad",
                                myApplication.getUserInfo().getSessionId(),
                                myApplication.getCardInfo().getTrack2(),
                                myApplication.getCardInfo().getPinBlock(),
                                LocationHelper.getLongitudeText(),
                                LocationHelper.getLatitudeText(),
                                myApplication.getCardInfo().getKsn(),
                                myApplication.getTransactionInfo().getPayAmount() ).start();
                    }
                } else {

                    if (USAGE_TYPE == USAGE_TYPE_CANCLE_TRANSACTION){
                        // When CardReaderThread reports its SN ready, the IC variant is used and
                        // only track 2 is sent. Otherwise the plain variant sends both track 2 and
                        // track 3.
                        if (CardReaderThread.isSnReady()) {
                            PaymentUtils.showNonCancelableProgress(
                                    this,
                                    getString(R.string.pay_request_title),
                                    getString(R.string.pay_request_content));

                            new DeviceCallThread(device, commHandler,
                                    "me30ICCardRevokeTransRequest",
                                    myApplication.getTransactionInfo().getOrderId(),
                                    myApplication.getUserInfo().getSessionId(),
                                    myApplication.getCardInfo().getTrack2(),
                                    myApplication.getUserInfo().getPassword(),
                                    LocationHelper.getLongitudeText(),
                                    LocationHelper.getLatitudeText()
                            ).start();
                        } else {
                            PaymentUtils.showNonCancelableProgress(
                                    this,
                                    getString(R.string.pay_request_title),
                                    getString(R.string.pay_request_content));

                            new DeviceCallThread(device, commHandler,
                                    "me30CardRevokeTransRequest",
                                    myApplication.getTransactionInfo().getOrderId(),
                                    myApplication.getUserInfo().getSessionId(),
                                    myApplication.getCardInfo().getTrack2(),
                                    myApplication.getCardInfo().getTrack3(),
                                    myApplication.getUserInfo().getPassword(),
                                    LocationHelper.getLongitudeText(),
                                    LocationHelper.getLatitudeText()).start();
                        }
                    } else if (USAGE_TYPE == USAGE_TYPE_INCOME) {

                        // The IC pay variant adds the card's IC data and card sequence number. The
                        // non-IC variant sends track 3 instead.
                        if (CardReaderThread.isSnReady()) {
                            PaymentUtils.showNonCancelableProgress(
                                    this,
                                    getString(R.string.pay_request_title),
                                    getString(R.string.pay_request_content));

                            new DeviceCallThread(device, commHandler,
                                    "me30ICPayRequest",
                                    myApplication.getTransactionInfo().getOrderId(),
                                    new Integer(myApplication.getTransactionInfo().getAmount()),
                                    myApplication.getUserInfo().getSessionId(),
                                    myApplication.getCardInfo().getTrack2(),
                                    myApplication.getCardInfo().getPinBlock(),
                                    LocationHelper.getLongitudeText(),
                                    LocationHelper.getLatitudeText(),
                                    myApplication.getCellId(),
                                    myApplication.getLocationAreaCode(),
                                    myApplication.getCardInfo().getIcData(),
                                    myApplication.getCardInfo().getCardSequenceNumber()).start();
                        } else {
                            PaymentUtils.showNonCancelableProgress(
                                    this,
                                    getString(R.string.pay_request_title),
                                    getString(R.string.pay_request_content));

                            new DeviceCallThread(device, commHandler,
                                    "me30PayRequest",
                                    myApplication.getTransactionInfo().getOrderId(),
                                    new Integer(myApplication.getTransactionInfo().getAmount()),
                                    myApplication.getUserInfo().getSessionId(),
                                    myApplication.getCardInfo().getTrack2(),
                                    myApplication.getCardInfo().getTrack3(),
                                    myApplication.getCardInfo().getPinBlock(),
                                    LocationHelper.getLongitudeText(),
                                    LocationHelper.getLatitudeText(),
                                    myApplication.getCellId(),
                                    myApplication.getLocationAreaCode()).start();
                        }
                    } else if (USAGE_TYPE == USAGE_TYPE_APPLICATION_TRANSACTION) {

                        // The Leshua me30 requests follow the same IC split: IC data and sequence
                        // number when the SN is ready, track 3 otherwise.
                        if (CardReaderThread.isSnReady()) {
                            PaymentUtils.showNonCancelableProgress(
                                    this,
                                    getString(R.string.pay_request_title),
                                    getString(R.string.pay_request_content));

                            new DeviceCallThread(device, commHandler,
                                    "me30ICPayByLeshuaWithPinpad",
                                    myApplication.getUserInfo().getSessionId(),
                                    myApplication.getCardInfo().getTrack2(),
                                    myApplication.getCardInfo().getPinBlock(),
                                    LocationHelper.getLongitudeText(),
                                    LocationHelper.getLatitudeText(),
                                    myApplication.getCardInfo().getIcData(),
                                    myApplication.getCardInfo().getCardSequenceNumber(),
                                    myApplication.getTransactionInfo().getPayAmount()).start();
                        } else
                        {
                            PaymentUtils.showNonCancelableProgress(
                                    this,
                                    getString(R.string.pay_request_title),
                                    getString(R.string.pay_request_content));
                            new DeviceCallThread(device, commHandler,
                                    "me30PayByLeshuaWithPinpad",
                                    myApplication.getUserInfo().getSessionId(),
                                    myApplication.getCardInfo().getTrack2(),
                                    myApplication.getCardInfo().getTrack3(),
                                    myApplication.getCardInfo().getPinBlock(),
                                    LocationHelper.getLongitudeText(),
                                    LocationHelper.getLatitudeText(),
                                    myApplication.getTransactionInfo().getPayAmount()).start();
                        }

                    }

                }

            } else {
                PaymentUtils.showResultMessage(this, response);
            }
        }else if (response.equalsTag("msrPayRequest")) {
            handlePayResponse(response);
        } else if (response.equalsTag("me30PayRequest")) {
            handlePayResponse(response);
        } else if (response.equalsTag("me30ICPayRequest")) {
            handlePayResponse(response);
        } else if (response.equalsTag("msrPayByLeshuaWithPinpad")) {
            handlePayByLeshuaResponse(response);
        } else if (response.equalsTag("me30PayByLeshuaWithPinpad")) {
            handlePayByLeshuaResponse(response);
        } else if (response.equalsTag("me30ICPayByLeshuaWithPinpad")) {
            handlePayByLeshuaResponse(response);
        } else if (response.equalsTag("msrRevokeTransRequest")) {
            handleRevokeResponse(response);
        } else if (response.equalsTag("me30CardRevokeTransRequest")) {
            handleRevokeResponse(response);
        } else if (response.equalsTag("me30ICCardRevokeTransRequest")) {
            handleRevokeResponse(response);
        } else if (response.equalsTag("updateSelectConnectType")) {

            // Only a code-0 reply records the current setting as the server's value. A failure
            // leaves the old copy, so updateConnectTypeIfChanged sends the update again on the
            // next submit.
            if (response.getCode() == 0){
                int ct = myApplication.getSettings().getInt("selectconnecttype", 1);
                settingsForNormal.edit().putString("localUpdateConnectType", String.valueOf(ct)).commit();
            }
        }
    }

    /**
     * The return button sets result code 1 and closes the screen without sending anything. The
     * confirm button starts the submit flow.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btnReturn: {
                setResult(1);
                finish();
                break;
            }
            case R.id.btnConfirm: {
                submitPayment();
                break;
            }

            default:
                break;
        }
    }

    /**
     * setContentView must come before the findViewById calls, and initViews must come before
     * setupListeners because setupListeners uses the views initViews binds.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.confirm_autograph);

        topBar = (TopBar) findViewById(R.id.topBar);
        topBar.setListener(new ConfirmAutographTopBarListener(this));


        // For device callType 1 or 2, the screen is locked to sensor landscape.
        if ( (device.callType == 2) || (device.callType == 1)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        topBar.showBoldRightText("¥" + myApplication.getTransactionInfo().getAmountText());
        initViews();
        setupListeners();
    }

    /**
     * Returns true for every key, so all key events are consumed. Back never closes the screen
     * directly and only opens the cancel confirmation dialog.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                showCancelConfirmDialog();
            }
            break;
            default:
                break;
        }
        return true;
    }

}
