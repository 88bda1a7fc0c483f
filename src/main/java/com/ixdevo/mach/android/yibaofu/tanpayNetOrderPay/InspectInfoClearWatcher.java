package com.ixdevo.mach.android.yibaofu.tanpayNetOrderPay;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Shows the clear button and its icon for the card ID input only while the trimmed text is not
 * empty. 8 is GONE and 0 is VISIBLE.
 */
class InspectInfoClearWatcher
  implements TextWatcher
{
   InspectInfoClearWatcher(InspectInfoActivity activity)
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
      if (this.activity.cardIdInput.getText().toString().trim().length() <= 0) {
         this.activity.clearCardIdButton.setVisibility(8);
         this.activity.clearCardIdIcon.setVisibility(8);
      } else {
         this.activity.clearCardIdButton.setVisibility(0);
         this.activity.clearCardIdIcon.setVisibility(0);
      }
   }

   private final InspectInfoActivity activity;
}
