/*
 * Starts the order step for the amount input screen, and acts only on message code 1. For the
 * WeChat and Alipay pay types, it requests an order id directly. The exception is WeChat with
 * goods type "0", which first shows a choice dialog. For card payments, connect types 1 to 3 first
 * check the user's read card ad status, then Bluetooth readiness for type 2, and only then request
 * an order id. Every request shows a cancelable progress dialog and starts a DeviceCallThread that
 * replies to activity.commHandler.
 */
package com.ixdevo.mach.android.yibaofu.income;

import android.os.Handler;
import android.os.Message;

import com.ixdevo.mach.android.util.DeviceCallThread;
import com.ixdevo.mach.android.util.CardReaderThread;
import com.ixdevo.mach.android.util.PaymentUtils;
import com.ixdevo.mach.android.widget.dialog.AlipayChoiceDialog;
import com.ixdevo.mach.android.yibaofu.MyActivity;
import com.ixdevo.mach.android.yibaofu.R;

class IncomeInputQueryHandler extends Handler {

    IncomeInputQueryHandler(IncomeInputActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg)
    {
        if(msg.what == 1)
        {
            if(IncomeInputActivity.payType == MyActivity.PAY_TYPE_WECHAT || IncomeInputActivity.payType == MyActivity.PAY_TYPE_ALIPAY)
            {
                // WeChat with goods type "0" needs a choice first. Any previous choice dialog is
                // dismissed and replaced, so only one dialog is open at a time.
                if(IncomeInputActivity.payType == MyActivity.PAY_TYPE_WECHAT && activity.myApplication.getUserInfo().getWechatGoodsType().equals("0"))
                {
                    if (activity.payChoiceDialog != null) {
                        activity.payChoiceDialog.dismiss();
                        activity.payChoiceDialog = null;
                    }
                    activity.payChoiceDialog = new AlipayChoiceDialog(activity._this, new WechatGoodsTypeUpdateHandler(this), activity.myApplication);
                    activity.payChoiceDialog.show();
                }
                else
                {
                    // This sends the same getWinddorKTVOrderId request as the card path below. The
                    // arguments are the transaction's amount, goods name, goods detail and goods
                    // type.
                    PaymentUtils.showCancelableProgress(activity._this, activity.getString(R.string.deal_with_title), activity.getString(R.string.deal_with_content));
                    (new DeviceCallThread(activity.device, activity.commHandler, "getWinddorKTVOrderId", (activity.myApplication.getTransactionInfo()).getAmount(), (activity.myApplication.getTransactionInfo()).getGoodsName(), (activity.myApplication.getTransactionInfo()).getGoodsDetail(), (activity.myApplication.getTransactionInfo()).getGoodsType())).start();
                }
            }
            else
            {
                // Only connect types 1, 2 and 3 can start a card payment here.
                if(CardReaderThread.getConnectType() == 1 || CardReaderThread.getConnectType() == 2 || CardReaderThread.getConnectType() == 3)
                {
                    // Any ad status other than "1" first queries the status by user name, and the
                    // order id is not requested in this call.
                    if(!activity.myApplication.getUserInfo().getReadCardAdStatus().equals("1"))
                    {
                        PaymentUtils.showCancelableProgress(activity._this, activity.getString(R.string.deal_with_title), activity.getString(R.string.deal_with_content));
                        (new DeviceCallThread(activity.device, activity.commHandler, "queryUserOpenReadCardAdStatue", activity.myApplication.getUserInfo().getUserName())).start();
                    }
                    else
                    {
                        // Type 2 with no PIN ready shows a message dialog and lets
                        // ChooseConnectTypeHandler take over, without sending a request.
                        if((CardReaderThread.getConnectType() == 2) && !CardReaderThread.isPwdReady())
                        {
                            PaymentUtils.showMessageDialogWithHandler(activity._this, "未连接上蓝牙设备", new ChooseConnectTypeHandler(this));
                        }
                        else
                        {
                            PaymentUtils.showCancelableProgress(activity._this, activity.getString(R.string.deal_with_title), activity.getString(R.string.deal_with_content));
                            (new DeviceCallThread(activity.device, activity.commHandler, "getWinddorKTVOrderId", (activity.myApplication.getTransactionInfo()).getAmount(), (activity.myApplication.getTransactionInfo()).getGoodsName(), (activity.myApplication.getTransactionInfo()).getGoodsDetail(), (activity.myApplication.getTransactionInfo()).getGoodsType())).start();
                        }
                    }
                }
                else
                {
                    // Any other connect type only resets the shared usage type to income, and no
                    // request or dialog follows.
                    MyActivity.USAGE_TYPE = MyActivity.USAGE_TYPE_INCOME;
                }
            }
        }
    }

    final IncomeInputActivity activity;

}
