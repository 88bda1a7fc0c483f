/*
 * Handler that keeps a reference to the inspect-info activity; it overrides no handleMessage, so
 * any message it receives does nothing.
 */
package com.ixdevo.mach.android.yibaofu.tanpayNetOrderPay;

import android.os.Handler;

class InspectInfoHandler extends Handler
{
  InspectInfoHandler(InspectInfoActivity activity)
  {
     this.activity = activity;
  }
  
  private final InspectInfoActivity activity;
}
