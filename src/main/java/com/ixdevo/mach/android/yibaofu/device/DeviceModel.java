/*
 * Holds one static, mutable model string shared across the application.
 */
package com.ixdevo.mach.android.yibaofu.device;

/**
 * 存储设备型号信息
 */
public class DeviceModel {

    public static String model = "C-ME30";

}
