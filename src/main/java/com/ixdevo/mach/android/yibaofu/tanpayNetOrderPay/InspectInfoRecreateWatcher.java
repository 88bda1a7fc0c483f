package com.ixdevo.mach.android.yibaofu.tanpayNetOrderPay;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Shows the clear button and its icon for the mobile input only while the trimmed text is not
 * empty. 8 is GONE and 0 is VISIBLE.
 */
class InspectInfoRecreateWatcher
  implements TextWatcher
{
   InspectInfoRecreateWatcher(InspectInfoActivity activity)
   {
      this.activity = activity;
   }

   public void afterTextChanged(Editable s)
   {
   }

   public void beforeTextChanged(CharSequence s, int start, int count, int after)
   {
   }

   public void onTextChanged(CharSequence s, int start, int before, int count) {
      if (this.activity.mobileInput.getText().toString().trim().length() <= 0) {
         this.activity.clearMobileButton.setVisibility(8);
         this.activity.clearMobileIcon.setVisibility(8);
      } else {
         this.activity.clearMobileButton.setVisibility(0);
         this.activity.clearMobileIcon.setVisibility(0);
      }
   }

   private final InspectInfoActivity activity;
}
