/*
 * Declares the card-reader operations: connect and disconnect, a card read that blocks and reports
 * through a CardReadCallback, device info and reset, PIN entry that returns its input event, and a
 * direct read of an encrypted swipe result.
 */
package com.ixdevo.mach.android.yibaofu.device.api;

import com.newland.mtype.DeviceInfo;
import com.newland.mtype.ModuleType;
import com.newland.mtype.module.common.pin.AccountInputType;
import com.newland.mtype.module.common.pin.PinInputEvent;
import com.newland.mtype.module.common.swiper.SwipResult;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

/**
 * 设备访问接口
 * 
 */
public interface ReaderDevice {

    /**
     * 连接设备
     */
    void connect()  throws IOException, InterruptedException;
    /**
     * 断开设备连接
     */
    void disconnect();
    /**
     * 开启读卡器<br>
     * 该方法会打开swiper(磁条卡模块)、非接卡模块以及IC卡模块，并按读到的卡类型通过回调返回结果<br>
     *     <b>从启动读卡模块到读卡结束，线程将被阻塞直到卡片操作结束或读卡器事件超时</b>
     */
    void readCard(ModuleType[] acceptableModules,String s ,BigDecimal bigDecimal,long timeout,TimeUnit unit, CardReadCallback cc);

    /**
     * 获取设备信息
     */
    DeviceInfo getDeviceInfo();
    /**
     * 重置设备
     */
    void reset();
    /**
     * 密码键盘输入
     */
    PinInputEvent inputPin(AccountInputType pinInputType, String s, int minLen,boolean hasRandom, String string , long timeout) throws InterruptedException;


    /**
     * Unlike readCard, the result is returned directly rather than through a callback.
     */
    SwipResult readSwipResult();
}
