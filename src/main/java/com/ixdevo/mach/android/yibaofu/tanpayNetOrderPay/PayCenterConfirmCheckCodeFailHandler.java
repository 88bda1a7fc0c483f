/*
 * Handler used after a failed check-code reply: on any message it points the shared static web
 * view URL at the pay-fail page and opens the web view activity.
 */
package com.ixdevo.mach.android.yibaofu.tanpayNetOrderPay;

import android.os.Handler;
import android.os.Message;

import com.ixdevo.mach.android.yibaofu.MyActivity;
import com.ixdevo.mach.android.yibaofu.mach.MachInfoWebViewActivity;

class PayCenterConfirmCheckCodeFailHandler extends Handler
{
  PayCenterConfirmCheckCodeFailHandler(PayCenterConfirmPayActivity activity)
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
