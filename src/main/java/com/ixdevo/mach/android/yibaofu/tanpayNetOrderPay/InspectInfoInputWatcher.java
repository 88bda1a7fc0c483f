package com.ixdevo.mach.android.yibaofu.tanpayNetOrderPay;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Shows the clear button and its icon for the name input only while the trimmed name is not empty.
 * 8 is GONE and 0 is VISIBLE.
 */
class InspectInfoInputWatcher
  implements TextWatcher
{
   InspectInfoInputWatcher(InspectInfoActivity activity)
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
      if (this.activity.nameInput.getText().toString().trim().length() <= 0) {
         this.activity.clearNameButton.setVisibility(8);
         this.activity.clearNameIcon.setVisibility(8);
      } else {
         this.activity.clearNameButton.setVisibility(0);
         this.activity.clearNameIcon.setVisibility(0);
      }
   }

   private final InspectInfoActivity activity;
}
