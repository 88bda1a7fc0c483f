/*
 * Handler used after a failed payment reply: on any message it sets the shared static web view URL
 * to the pay-fail page and opens the web view activity from the confirm screen.
 */
package com.ixdevo.mach.android.yibaofu.tanpayNetOrderPay;

import android.os.Handler;
import android.os.Message;

import com.ixdevo.mach.android.yibaofu.MyActivity;
import com.ixdevo.mach.android.yibaofu.mach.MachInfoWebViewActivity;

class PayCenterConfirmPayFailHandler extends Handler
{
  PayCenterConfirmPayFailHandler(PayCenterConfirmPayActivity activity)
  {
     this.activity = activity;
  }

  @Override
  public void handleMessage(Message msg)
  {
      MachInfoWebViewActivity.url = MyActivity.tenpayPayContentPayFailUrl;
      activity.startActivity(MachInfoWebViewActivity.class);
  }
  
  final PayCenterConfirmPayActivity activity;
}
