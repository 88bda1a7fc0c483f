/*
 * Handler that ignores every message. It is passed for result code -8000099, so showing that
 * result leads to no navigation.
 */
package com.ixdevo.mach.android.yibaofu.tanpayNetOrderPay;

import android.os.Handler;
import android.os.Message;

class PayCenterConfirmNoopHandler extends Handler
{
  PayCenterConfirmNoopHandler(PayCenterConfirmPayActivity activity)
  {
     this.activity = activity;
  }

  @Override
  public void handleMessage(Message msg)
  {
  }
  
  final PayCenterConfirmPayActivity activity;
}
