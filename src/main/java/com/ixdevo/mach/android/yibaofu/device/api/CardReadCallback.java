/*
 * Callback contract for a card read: swipe and contactless results, cancellation and EMV
 * transaction info, plus the inherited EMV controller events.
 */
package com.ixdevo.mach.android.yibaofu.device.api;

import com.newland.mtype.module.common.emv.EmvControllerListener;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.swiper.SwipResult;

public interface CardReadCallback extends EmvControllerListener {
    void onSwipResult(SwipResult swipResult);

    void onCancel();

    void onEmvTrans(EmvTransInfo emvInfo);
}
