/*
 * Top bar listener for the pay-center activity: the left button finishes it immediately through
 * _this, with no confirmation, and the right button does nothing.
 */
package com.ixdevo.mach.android.yibaofu.tanpayNetOrderPay;

import com.ixdevo.mach.android.widget.topBar.TopBarListener;

class PayCenterTopBarListener implements TopBarListener
{
  PayCenterTopBarListener(PayCenterActivity activity)
  {
     this.activity = activity;
  }

  @Override
  public void onLeftClick()
  {
	  this.activity._this.finish();
  }
  
  @Override
  public void onRightClick()
  {
  }
  
  final PayCenterActivity activity;
}
