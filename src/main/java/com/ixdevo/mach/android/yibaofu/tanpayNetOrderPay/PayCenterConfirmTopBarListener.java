/*
 * Top bar listener for the confirm screen: the left button opens the same exit confirmation as the
 * Back key, and the right button does nothing.
 */
package com.ixdevo.mach.android.yibaofu.tanpayNetOrderPay;

import com.ixdevo.mach.android.widget.topBar.TopBarListener;

class PayCenterConfirmTopBarListener implements TopBarListener
{
  PayCenterConfirmTopBarListener(PayCenterConfirmPayActivity activity)
  {
     this.activity = activity;
  }

  @Override
  public void onLeftClick()
  {
	  activity.showExitDialog();
  }
  
  @Override
  public void onRightClick()
  {
  }
  
  final PayCenterConfirmPayActivity activity;
}
