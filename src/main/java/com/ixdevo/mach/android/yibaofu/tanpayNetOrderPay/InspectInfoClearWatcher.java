package com.ixdevo.mach.android.yibaofu.tanpayNetOrderPay;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows the clear button and its icon for the card ID input only while the trimmed text is not
 * empty.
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
         this.activity.clearCardIdButton.setVisibility(View.GONE);
         this.activity.clearCardIdIcon.setVisibility(View.GONE);
      } else {
         this.activity.clearCardIdButton.setVisibility(View.VISIBLE);
         this.activity.clearCardIdIcon.setVisibility(View.VISIBLE);
      }
   }

   private final InspectInfoActivity activity;
}
