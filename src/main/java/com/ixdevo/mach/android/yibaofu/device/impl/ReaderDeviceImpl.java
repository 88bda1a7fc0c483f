/*
 * Drives a Bluetooth card reader through a device manager that the private constructor initializes
 * and connect opens. Most operations first call ensureConnected, then fetch a standard module from
 * the device. Asynchronous SDK calls such as PIN entry and opening the card reader are made
 * blocking with a SyncEventListener. After each wait the screen is cleared, and checkEvent turns
 * the event into a result, null on user cancel, or an exception. readCard then dispatches on the
 * single opened reader to swipe, IC (EMV) or contactless handling.
 */
package com.ixdevo.mach.android.yibaofu.device.impl;

import android.content.Context;

import com.newland.me.ConnUtils;
import com.newland.me.DeviceManager;
import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.DeviceInfo;
import com.newland.mtype.DeviceOutofLineException;
import com.newland.mtype.DeviceRTException;
import com.newland.mtype.ModuleType;
import com.newland.mtype.event.AbstractProcessDeviceEvent;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.log.DeviceLogger;
import com.newland.mtype.log.DeviceLoggerFactory;
import com.newland.mtype.module.common.cardreader.CardReader;
import com.newland.mtype.module.common.cardreader.OpenCardReaderEvent;
import com.newland.mtype.module.common.emv.EmvModule;
import com.newland.mtype.module.common.emv.OnlinePinConfig;
import com.newland.mtype.module.common.emv.QPBOCModule;
import com.newland.mtype.module.common.lcd.LCD;
import com.newland.mtype.module.common.pin.AccountInputType;
import com.newland.mtype.module.common.pin.PinInput;
import com.newland.mtype.module.common.pin.PinInputEvent;
import com.newland.mtype.module.common.pin.PinManageType;
import com.newland.mtype.module.common.pin.WorkingKey;
import com.newland.mtype.module.common.swiper.SwipResult;
import com.newland.mtype.module.common.swiper.SwipResultType;
import com.newland.mtype.module.common.swiper.Swiper;
import com.newland.mtype.module.common.swiper.SwiperReadModel;
import com.newland.mtypex.bluetooth.BlueToothV100ConnParams;
import com.ixdevo.mach.android.yibaofu.MyActivity;
import com.ixdevo.mach.android.yibaofu.device.api.CardReadCallback;
import com.ixdevo.mach.android.yibaofu.device.api.ReaderDevice;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

public class ReaderDeviceImpl implements ReaderDevice {
    private DeviceLogger logger = DeviceLoggerFactory.getLogger(ReaderDeviceImpl.class);

    private DeviceManager deviceManager;

    /**
     * Takes the manager from ConnUtils.getDeviceManager and initializes it for the named driver,
     * the Bluetooth address and the connection-close listener.
     */
    private ReaderDeviceImpl(Context application, String addr, DeviceEventListener<ConnectionCloseEvent> listener) {
        this.deviceManager = ConnUtils.getDeviceManager();
        deviceManager.init(application, "com.newland.me.ME3xDriver", new BlueToothV100ConnParams(
                addr), listener);
    }

    /**
     * 校验设备事件 如果操作成功,将返回事件本身；用户主动取消时返回null；
     * 其他情况均抛出运行时异常；运行时异常可包装初始化事件时产生的异常；如果初始化事件没有异常则会使用默认的异常代码抛出运行时异常
     */
    private <T extends AbstractProcessDeviceEvent> T checkEvent(T event, int defaultExCode) {
        // There are three outcomes: success returns the event, a user cancel returns null, and
        // anything else throws. For example, a failed event with no attached exception becomes
        // DeviceRTException -100, with defaultExCode in its message.
        if (!event.isSuccess()) {
            if (!event.isUserCanceled()) {
                if (event.getException() == null) {
                    throw new DeviceRTException(-100, "unknown exception!defaultExCode:" + defaultExCode);
                }
                if (event.getException() instanceof RuntimeException) {
                    throw (RuntimeException) event.getException();
                }
                // A checked exception is wrapped with code 1003 and kept as the cause, while a
                // runtime exception is rethrown unchanged.
                throw new DeviceRTException(1003, "open card reader meet error!", event.getException());
            }
            return null;
        }
        return event;
    }

    /**
     * 读磁道数据
     */
    private SwipResult readSwipeTracks(Swiper swiper, int index, String name) {
        // Reads the second and third tracks in encrypted form with the working key at the given
        // index, and passes the name through to the swiper.
        ensureConnected();

        return swiper.readEncryptResult(new SwiperReadModel[]{SwiperReadModel.READ_SECOND_TRACK, SwiperReadModel.READ_THIRD_TRACK},
                new WorkingKey(index), name);
    }

    public static ReaderDevice create(Context application, String addr,
                                      DeviceEventListener<ConnectionCloseEvent> listener) {
        return new ReaderDeviceImpl(application, addr, listener);
    }

    /**
     * 确保设备连接可用
     *
     */
    private void ensureConnected() {
        synchronized ("com.newland.me.ME3xDriver") {
            {
                // The device counts as connected only when the manager exists and holds a device;
                // otherwise callers get DeviceOutofLineException rather than a later
                // NullPointerException.
                if (deviceManager != null && deviceManager.getDevice() != null) {
                    return;
                }
            }
        }
        throw new DeviceOutofLineException("device not connect!");
    }

    private EmvModule getEmvModule() {
        return (EmvModule) deviceManager.getDevice().getStandardModule(ModuleType.COMMON_EMV);
    }

    private QPBOCModule getQpbocModule() {
        return (QPBOCModule) deviceManager.getDevice().getStandardModule(ModuleType.COMMON_QPBOC);
    }

    /**
     * 输入pin码
     */
    @Override
    public PinInputEvent inputPin(AccountInputType pinInputType, String s, int pinLen, boolean minLine, String displayContent, long timeout) throws InterruptedException {
        ensureConnected();
        PinInput pinInput = (PinInput) deviceManager.getDevice().getStandardModule(ModuleType.COMMON_PININPUT);
        SyncEventListener<PinInputEvent> listener = new SyncEventListener<PinInputEvent>(this);
        // Starts PIN entry asynchronously with working key 2 under MKSK and a fixed padding. The
        // timeout is narrowed to int and read as milliseconds, and the result arrives at the
        // listener.
        pinInput.startStandardPinInput(new WorkingKey(2), PinManageType.MKSK, pinInputType, s, pinLen, new byte[]{70, 70, 70, 70, 70, 70, 70, 70, 70, 70}, minLine, displayContent, (int) timeout, TimeUnit.MILLISECONDS, listener);
        try {
            listener.await();
        } catch (InterruptedException ie) {
            // The pending entry is cancelled on the device before the InterruptedException goes
            // back to the caller.
            pinInput.cancelPinInput();
            throw ie;
        } finally {
            // Runs after both completion and interruption, so the displayed content does not stay
            // on the screen.
            clearScreen();
        }
        // Code 1004 is used only when a failed event has no exception, and a user cancel comes
        // back from here as null.
        PinInputEvent event = checkEvent(listener.event, 1004);
        if (event == null) {
            logger.info("start getChipherText,but return is none!may user canceled?");
            return null;
        }
        return event;
    }

    @Override
    public void connect() throws IOException, InterruptedException {
        deviceManager.connect();
    }

    @Override
    public void readCard(ModuleType[] moduleTypes, String s, BigDecimal bigDecimal, long timeout, TimeUnit timeUnit, CardReadCallback cc) {
        ensureConnected();
        CardReader cardRead = (CardReader) deviceManager.getDevice().getStandardModule(ModuleType.COMMON_CARDREADER);
        // A device without a card reader module fails with code 1003.
        if (cardRead == null) {
            throw new DeviceRTException(1003, "not support read card!");
        }
        SyncEventListener<OpenCardReaderEvent> listener = new SyncEventListener<OpenCardReaderEvent>(this);
        // Opens the swiper, contactless and IC modules together, and the listener learns which of
        // them detected a card, or the failure.
        cardRead.openCardReader(s, new ModuleType[]{ModuleType.COMMON_SWIPER, ModuleType.COMMON_NCCARD, ModuleType.COMMON_ICCARD}, timeout, timeUnit, listener);
        try {
            listener.await();
        } catch (InterruptedException ie) {
            // An interrupted wait cancels the device read and is reported as onCancel. The
            // exception is not rethrown, so the method simply returns.
            cardRead.cancelCardRead();
            cc.onCancel();
            return;
        } finally {
            clearScreen();
        }
        OpenCardReaderEvent event = checkEvent(listener.event, 1003);
        ModuleType[] types;
        // A null event (user cancel) and an empty list of opened readers both end in onCancel.
        // More than one opened reader throws, and exactly one selects a branch below.
        if (event == null) {
            cc.onCancel();
        } else if ((types = event.getOpenedCardReaders()) == null || types.length <= 0) {
            logger.info("start cardreader,but return is none!may user canceled?");
            cc.onCancel();
        } else if (types.length > 1) {
            logger.warn("should return only one type of cardread action!but is " + types.length);
            throw new DeviceRTException(1003, "should return only one type of cardread action!but is " + types.length);
        } else {
            switch (types[0]) {
                case COMMON_SWIPER:
                    Swiper swiper = (Swiper) deviceManager.getDevice().getStandardModule(ModuleType.COMMON_SWIPER);
                    // Swipe uses working key 4, and any result type other than SUCCESS throws, so
                    // onSwipResult only receives successful reads.
                    SwipResult swipResult = readSwipeTracks(swiper, 4, "BY_UNIONPAY_MODEL");
                    if (swipResult.getRsltType() != SwipResultType.SUCCESS) {
                        throw new DeviceRTException(1003, "swip failed:" + swipResult.getRsltType());
                    }
                    cc.onSwipResult(swipResult);
                    break;
                case COMMON_ICCARD:
                    EmvModule module = getEmvModule();
                    String prompt = "";
                    // The prompt follows MyActivity.USAGE_TYPE: income or application transaction
                    // shows the amount, query balance omits it, cancel shows it as a cancel
                    // amount, and other types stay empty. For example, income with amount 12.50
                    // gives "交易金额为：12.50\n请输入交易密码:".
                    if (MyActivity.USAGE_TYPE != MyActivity.USAGE_TYPE_INCOME && MyActivity.USAGE_TYPE != MyActivity.USAGE_TYPE_APPLICATION_TRANSACTION) {
                        if (MyActivity.USAGE_TYPE == MyActivity.USAGE_TYPE_QUERY_BALANCE) {
                            prompt = "查询余额\n请输入交易密码:";
                        } else if (MyActivity.USAGE_TYPE == MyActivity.USAGE_TYPE_CANCLE_TRANSACTION) {
                            prompt = "撤销金额为：" + bigDecimal.toString() + "\n请输入交易密码:";
                        }
                    } else {
                        prompt = "交易金额为：" + bigDecimal.toString() + "\n请输入交易密码:";
                    }
                    // Every usage type except cancel installs an online PIN config before EMV
                    // starts: working key 2, MKSK, the same padding as inputPin, timeout value 30,
                    // at most 6 digits and the enter key enabled.
                    if (MyActivity.USAGE_TYPE != MyActivity.USAGE_TYPE_CANCLE_TRANSACTION) {
                        OnlinePinConfig pinConfig = new OnlinePinConfig();
                        pinConfig.setWorkingKey(new WorkingKey(2));
                        pinConfig.setPinManageType(PinManageType.MKSK);
                        pinConfig.setPinPadding(new byte[]{70, 70, 70, 70, 70, 70, 70, 70, 70, 70});
                        pinConfig.setDisplayContent(prompt);
                        pinConfig.setTimeout(30);
                        pinConfig.setInputMaxLen(6);
                        pinConfig.setEnterEnabled(true);
                        module.setOnlinePinConfig(pinConfig);
                    }
                    // The callback serves as the EMV controller listener, so later EMV steps reach
                    // it through those methods; the second amount passed is zero.
                    module.getEmvTransController(cc).startEmv(bigDecimal, new BigDecimal("0"), true);
                    break;
                case COMMON_NCCARD:
                    QPBOCModule qpbocModule = getQpbocModule();
                    // Contactless reading runs with a fixed amount of 100 and a 60-second timeout,
                    // and its result goes to onSwipResult as returned.
                    SwipResult contactlessResult = qpbocModule.startQPBOC(new BigDecimal(100), 60, TimeUnit.SECONDS);
                    cc.onSwipResult(contactlessResult);
                    break;
                default:
                    throw new DeviceRTException(1003, "not support cardreader module:" + types[0]);

            }

        }
    }

    @Override
    public void disconnect() {
        deviceManager.disconnect();
    }

    @Override
    public DeviceInfo getDeviceInfo() {
        ensureConnected();
        return deviceManager.getDevice().getDeviceInfo();
    }

    @Override
    public void reset() {
        ensureConnected();
        deviceManager.getDevice().reset();
    }

    @Override
    public SwipResult readSwipResult() {
        // Reads only the IC second track, encrypted with working key 4, and throws with code 1003
        // on any result type other than SUCCESS.
        SwipResult swipResult = ((Swiper) deviceManager.getDevice().getStandardModule(ModuleType.COMMON_SWIPER)).readEncryptResult(new SwiperReadModel[]{SwiperReadModel.READ_IC_SECOND_TRACK},
                new WorkingKey(4), "BY_UNIONPAY_MODEL");
        if (swipResult.getRsltType() != SwipResultType.SUCCESS) {
            throw new DeviceRTException(1003, "swip failed:" + swipResult.getRsltType());
        }
        return swipResult;
    }

    public void clearScreen() {
        ensureConnected();
        LCD lcd = (LCD) deviceManager.getDevice().getStandardModule(ModuleType.COMMON_LCD);
        // A device without an LCD module has no screen to clear, so the call is skipped.
        if (lcd != null) {
            lcd.clearScreen();
        }
    }
}
