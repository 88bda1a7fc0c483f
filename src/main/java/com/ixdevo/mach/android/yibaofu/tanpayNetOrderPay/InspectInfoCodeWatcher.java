package com.ixdevo.mach.android.yibaofu.tanpayNetOrderPay;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows the clear button and its icon for the CVV input only while the trimmed text is not empty.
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
         this.activity.clearCvvButton.setVisibility(View.GONE);
         this.activity.clearCvvIcon.setVisibility(View.GONE);
      } else {
         this.activity.clearCvvButton.setVisibility(View.VISIBLE);
         this.activity.clearCvvIcon.setVisibility(View.VISIBLE);
      }
   }

   private final InspectInfoActivity activity;
}
