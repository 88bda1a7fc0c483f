package com.ixdevo.mach.android.yibaofu.device.service;

import com.newland.mtype.module.common.emv.EmvControllerListener;

/**
 * emv交易回调
 */
public interface EmvCallback extends EmvControllerListener {

}
