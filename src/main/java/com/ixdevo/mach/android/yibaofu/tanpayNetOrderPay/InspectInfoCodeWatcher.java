package com.ixdevo.mach.android.yibaofu.tanpayNetOrderPay;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Shows the clear button and its icon for the CVV input only while the trimmed text is not empty.
 * 8 is GONE and 0 is VISIBLE.
 */
class InspectInfoCodeWatcher
  implements TextWatcher
{
   InspectInfoCodeWatcher(InspectInfoActivity activity)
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
      if (this.activity.cvvInput.getText().toString().trim().length() <= 0) {
         this.activity.clearCvvButton.setVisibility(8);
         this.activity.clearCvvIcon.setVisibility(8);
      } else {
         this.activity.clearCvvButton.setVisibility(0);
         this.activity.clearCvvIcon.setVisibility(0);
      }
   }

   private final InspectInfoActivity activity;
}
