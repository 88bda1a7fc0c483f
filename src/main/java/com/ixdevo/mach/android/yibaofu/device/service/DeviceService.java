/*
 * Declares the device operations the app uses: initializing and connecting, reading a card with
 * results delivered to an EmvTransactionListener, disconnecting, resetting, and querying device
 * information and connection state.
 */
package com.ixdevo.mach.android.yibaofu.device.service;

import android.content.Context;

import com.newland.me.DeviceManager.DeviceConnState;
import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.DeviceInfo;
import com.newland.mtype.ModuleType;
import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.event.DeviceEventListener;
import com.ixdevo.mach.android.yibaofu.device.emv.EmvTransactionListener;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

/**
 * 负责与newland 设备对接 的服务类。
 * 建立连接，初始化设备，读卡等功能。
 */
public interface DeviceService {

    void connectDevice() throws IOException, InterruptedException;

    void initDevice(Context context, String deviceName,
            DeviceConnParams deviceConnParams,
                   DeviceEventListener<ConnectionCloseEvent> listener);

    /**
     * No value is returned; the outcome arrives through the listener. The timeout is counted in
     * the given TimeUnit.
     */
    void startCardRead(ModuleType[] moduleTypes, String masterKeyIndex, BigDecimal sessionKeyIndex, byte[] transPwdTryCountLimit, long timeout, TimeUnit second, EmvTransactionListener emvListener);

    void disconnectDevice();

    DeviceInfo getDeviceInfo2();

    void resetDevice();

    DeviceConnState getConnState();

}
