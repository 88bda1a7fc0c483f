/*
 * Reacts to swiper state callbacks with a toast for most states, and posts messages to the handler
 * given through setHandler. A completed decode sends what 3 with a TransactionBean, while decode
 * errors, errors and timeouts send what -14. It also updates static CardReaderThread state on
 * plug, unplug, error, timeout and decode. Without a handler, messages are dropped but toasts
 * still show.
 */
package com.ixdevo.mach.android.yibaofu.swipe.callback;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.newland.cswiper.CSwiperController.CSwiperStateChangedListener;
import com.newland.cswiper.CSwiperController.DecodeResult;
import com.ixdevo.mach.android.util.CardReaderThread;
import com.ixdevo.mach.android.util.TransactionBean;
import com.ixdevo.mach.android.yibaofu.MyApplication;

/**
 * <p>这个类处理刷卡器的回调,封装成交易数据类TransactionBean交给主界面处理。</p>
 */

public class CardSwipeListener implements CSwiperStateChangedListener {

    private MyApplication app;
    /**
     * Stays null until setHandler is called, and every send checks it first.
     */
    private Handler handler;

    public CardSwipeListener(MyApplication app) {
        this.app = app;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onCardSwipeDetected() {
        Toast.makeText(app, "检测到刷卡", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onDecodeCompleted(String formatID, String ksn, String pin, int track1Length,
                                  int track2Length, int track3Length, String randomNumber, String track1EncryData, String track2EncryData, String track3EncryData) {
        Toast.makeText(app, "刷卡成功", Toast.LENGTH_LONG).show();
        // The ksn is stored as the product serial number in CardReaderThread before the bean is
        // built.
        CardReaderThread.setProductSn(ksn);
        TransactionBean transactionBean = new TransactionBean();
        // Decoded values are copied as mapped here: track1 data goes to merchantNo and pin to
        // terminalNo. The three track lengths go to status, retryCount and errorCode, randomNumber
        // goes to remark, and rawData is an empty array.
        transactionBean.setMerchantNo(track1EncryData);
        transactionBean.setTerminalNo(pin);
        transactionBean.setRawData(new byte[0]);
        transactionBean.setStatus(track1Length);
        transactionBean.setRetryCount(track2Length);
        transactionBean.setErrorCode(track3Length);
        transactionBean.setRemark(randomNumber);
        transactionBean.setTrack2(track2EncryData);
        transactionBean.setTrack3(track3EncryData);

        if (handler != null) {
            Message msg = new Message();
            // What 3 marks a completed decode and carries the bean, while the error paths send -14
            // with no object.
            msg.what = 3;
            msg.obj = transactionBean;
            if (handler != null)
                handler.sendMessage(msg);
        }
    }

    @Override
    public void onDecodeError(DecodeResult decodeResult) {
        // Posts -14 like onError and onTimeout, but leaves CardReaderThread's card-started flag as
        // it is.
        if (handler != null) {
            Message msg = new Message();
            msg.what = -14;
            if (handler != null) {
                handler.sendMessage(msg);
            }
        }
        Toast.makeText(app, "刷卡失败，请平稳稍快速度刷卡", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onDecodingStart() {
    }

    @Override
    public void onDevicePlugged() {
        // The plug time is recorded in milliseconds through setAmount, and unplugging resets it to
        // 0.
        CardReaderThread.setAmount(System.currentTimeMillis());
        Toast.makeText(app, "刷卡器插入", Toast.LENGTH_LONG).show();

    }

    @Override
    public void onDeviceUnplugged() {
        // Unplugging also clears the password-ready and card-started flags.
        CardReaderThread.setAmount(0);
        CardReaderThread.setPwdReady(false);
        CardReaderThread.setCardStarted(false);
        Toast.makeText(app, "刷卡器拔出", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        if (handler != null) {
            Message msg = new Message();
            msg.what = -14;
            if (handler != null) {
                handler.sendMessage(msg);
            }
        }
        CardReaderThread.setCardStarted(false);
        Toast.makeText(app, "刷卡失败", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onInterrupted() {
        Toast.makeText(app, "中断", Toast.LENGTH_LONG).show();

    }

    @Override
    public void onNoDeviceDetected() {
        Toast.makeText(app, "未检测到读卡器", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onTimeout() {
        if (handler != null) {
            Message msg = new Message();
            msg.what = -14;
            if (handler != null) {
                handler.sendMessage(msg);
            }
        }
        CardReaderThread.setCardStarted(false);
        Toast.makeText(app, "刷卡超时", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onWaitingForCardSwipe() {
        Toast.makeText(app, "请刷卡", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onWaitingForDevice() {
        Toast.makeText(app, "手机读卡器准备就绪中,请稍候...", Toast.LENGTH_LONG).show();
    }
}
