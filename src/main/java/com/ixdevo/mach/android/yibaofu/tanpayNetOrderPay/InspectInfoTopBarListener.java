/*
 * Top bar listener for the inspect-info activity: the left button finishes the activity through
 * its _this reference, and the right button does nothing.
 */
package com.ixdevo.mach.android.yibaofu.tanpayNetOrderPay;

import com.ixdevo.mach.android.widget.topBar.TopBarListener;

class InspectInfoTopBarListener implements TopBarListener
{
  InspectInfoTopBarListener(InspectInfoActivity activity)
  {
     this.activity = activity;
  }

  public void onLeftClick()
  {
    this.activity._this.finish();
  }
  
  public void onRightClick()
  {
  }
  
  final InspectInfoActivity activity;
}
