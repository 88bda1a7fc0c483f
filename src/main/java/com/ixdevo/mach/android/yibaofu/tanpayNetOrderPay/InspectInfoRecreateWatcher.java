/*
 * Text watcher that, on every text change, shows or hides the mobile clear button and icon from
 * the activity's mobileInput, not from the callback arguments.
 */
package com.ixdevo.mach.android.yibaofu.tanpayNetOrderPay;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows the clear button and its icon for the mobile input only while the trimmed text is not
 * empty.
 */
class InspectInfoRecreateWatcher
  implements TextWatcher
{
   InspectInfoRecreateWatcher(InspectInfoActivity activity)
   {
      this.activity = activity;
   }

   /**
    * Left empty, like beforeTextChanged, because only the change itself needs to update
    * visibility.
    */
   public void afterTextChanged(Editable s)
   {
   }

   public void beforeTextChanged(CharSequence s, int start, int count, int after)
   {
   }

   public void onTextChanged(CharSequence s, int start, int before, int count) {
      // Trimmed before measuring, so spaces alone count as empty: "  " hides both controls, while
      // " 1" shows them.
      if (this.activity.mobileInput.getText().toString().trim().length() <= 0) {
         this.activity.clearMobileButton.setVisibility(View.GONE);
         this.activity.clearMobileIcon.setVisibility(View.GONE);
      } else {
         this.activity.clearMobileButton.setVisibility(View.VISIBLE);
         this.activity.clearMobileIcon.setVisibility(View.VISIBLE);
      }
   }

   private final InspectInfoActivity activity;
}
