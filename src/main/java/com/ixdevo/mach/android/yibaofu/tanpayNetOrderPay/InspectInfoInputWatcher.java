/*
 * Text watcher that, on every text change, shows or hides the name clear button and icon, reading
 * the activity's fields directly rather than the callback arguments.
 */
package com.ixdevo.mach.android.yibaofu.tanpayNetOrderPay;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows the clear button and its icon for the name input only while the trimmed name is not empty.
 */
class InspectInfoInputWatcher
  implements TextWatcher
{
   InspectInfoInputWatcher(InspectInfoActivity activity)
   {
      this.activity = activity;
   }

   /**
    * Only onTextChanged acts; this and beforeTextChanged are empty because TextWatcher requires
    * them.
    */
   public void afterTextChanged(Editable s)
   {
   }

   public void beforeTextChanged(CharSequence s, int start, int count, int after)
   {
   }

   public void onTextChanged(CharSequence s, int start, int before, int count) {
      // Reads the activity's nameInput rather than s. Trimming means whitespace-only text such as
      // "   " has length 0 and hides both controls.
      if (this.activity.nameInput.getText().toString().trim().length() <= 0) {
         this.activity.clearNameButton.setVisibility(View.GONE);
         this.activity.clearNameIcon.setVisibility(View.GONE);
      } else {
         this.activity.clearNameButton.setVisibility(View.VISIBLE);
         this.activity.clearNameIcon.setVisibility(View.VISIBLE);
      }
   }

   private final InspectInfoActivity activity;
}
