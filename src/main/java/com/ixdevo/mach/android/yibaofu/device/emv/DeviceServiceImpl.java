/*
 * Adapts the device service interface onto one static DeviceManager taken from ConnUtils, so every
 * instance shares the same connection. initDevice must run first: it initializes the manager and
 * keeps the connection params, which connectDevice attaches to the connected device as its bundle.
 * startCardRead opens the external reader and routes what it returns to the
 * EmvTransactionListener. A null result is reported as declined. A chip card gets a found notice
 * and then the EMV flow. A swiped card's result is handed over whole. The remaining methods pass
 * straight through to the manager.
 */
package com.ixdevo.mach.android.yibaofu.device.emv;

import android.content.Context;

import com.newland.me.ConnUtils;
import com.newland.me.DeviceManager;
import com.newland.me.DeviceManager.DeviceConnState;
import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.DeviceInfo;
import com.newland.mtype.ModuleType;
import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.log.DeviceLogger;
import com.newland.mtype.log.DeviceLoggerFactory;
import com.newland.mtype.module.common.emv.EmvModule;
import com.newland.mtype.module.common.pin.WorkingKey;
import com.newland.mtype.module.common.swiper.SwiperReadModel;
import com.newland.mtype.module.external.me11.ME11External;
import com.newland.mtype.module.external.me11.ME11SwipResult;
import com.ixdevo.mach.android.yibaofu.device.service.DeviceService;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

/**
 * 设备控制服务具体实现
 */
public class DeviceServiceImpl implements DeviceService {

    /**
     * Static, so the connection and device are common to all instances made by getInstance.
     */
    private static DeviceManager deviceManager = ConnUtils.getDeviceManager();
    /**
     * Per-instance state: connectDevice must be called on the same instance that ran initDevice,
     * or setBundle receives null.
     */
    private DeviceConnParams connParams;
    private String deviceName;
    private DeviceLogger logger = DeviceLoggerFactory.getLogger(DeviceServiceImpl.class);

    private DeviceServiceImpl() {}

    /**
     * Returns a new object on each call; only the manager behind it is shared.
     */
    public static DeviceService getInstance() {
        return new DeviceServiceImpl();
    }

    /**
     * 获取emv模块
     */
    private EmvModule getEmvModule() {
        return (EmvModule) deviceManager.getDevice().getStandardModule(
                ModuleType.COMMON_ME11EMV);
    }

    @Override
    public void connectDevice() throws IOException, InterruptedException {
        deviceManager.connect();
        // Must follow connect, since getDevice is read from the now-connected manager.
        deviceManager.getDevice().setBundle(connParams);
    }

    @Override
    public void initDevice(Context context, String deviceName,
            DeviceConnParams deviceConnParams,
            DeviceEventListener<ConnectionCloseEvent> listener) {
        deviceManager.init(context, deviceName, deviceConnParams,
                listener);
        this.connParams = deviceConnParams;
        this.deviceName = deviceName;

    }

    /**
     * 开始读卡，按卡类型通知监听器
     *
     * @param moduleTypes 读卡方式
     * @param timeout 超时
     * @param second    单位
     * @param emvListener emv交易监听
     */
    @Override
    public void startCardRead(ModuleType[] moduleTypes,
            String masterKeyIndex, BigDecimal sessionKeyIndex, byte[] transPwdTryCountLimit,
            long timeout, TimeUnit second, EmvTransactionListener emvListener) {
        // Reads track 2 and track 3 for swiped cards within the given timeout and unit; the
        // remaining reader arguments are fixed values.
        ME11SwipResult swipResult = ((ME11External) deviceManager
                .getDevice().getExModule("ME11_EXTERNAL"))
                .openCardReader(moduleTypes, timeout, second,
                        new SwiperReadModel[]{
                                SwiperReadModel.READ_SECOND_TRACK,
                                SwiperReadModel.READ_THIRD_TRACK}, (byte) 100,
                        "BY_UNIONPAY_MODEL",
                        new WorkingKey(4), transPwdTryCountLimit,
                        new byte[]{}, new byte[]{});

        if (swipResult == null) {
            emvListener.notifyDeclined();
        } else {
            // 判断卡类型
            ModuleType[] result = swipResult.getReadModels();
            // Only the first read model decides the path; a model that is neither chip nor swiper
            // triggers no listener call at all.
            if (result[0] == ModuleType.COMMON_ICCARD) {
                // The chip-card-found message is sent before the EMV flow starts, so the handler
                // sees it first for chip cards.
                emvListener.notifyIcCardFound();
                // EMV stage callbacks then arrive on the same listener that was passed to
                // getEmvTransController.
                getEmvModule().getEmvTransController(emvListener).startEmv(
                        sessionKeyIndex, new BigDecimal("0"), true);
            } else if (result[0] == ModuleType.COMMON_SWIPER) {//磁条卡
                emvListener.onSwipeResult(swipResult);
            }
        }
    }

    @Override
    public void disconnectDevice() {
        deviceManager.disconnect();
    }

    @Override
    public DeviceInfo getDeviceInfo2() {
        return deviceManager.getDevice().getDeviceInfo();
    }

    @Override
    public void resetDevice() {
        deviceManager.getDevice().reset();

    }

    @Override
    public DeviceConnState getConnState() {
        return deviceManager.getDeviceConnState();
    }

}
