/*
 * On each edit of the card number, while a card number is required, toggles the clear controls and
 * inserts spacing. Once six or more digits are present and no match has been applied yet, it looks
 * the number up in CardBinTable and calls back into the activity to preselect bank and card type.
 */
package com.ixdevo.mach.android.yibaofu.tanpayNetOrderPay;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.ixdevo.mach.android.util.PaymentUtils;
import com.ixdevo.mach.android.yibaofu.application.CardBinTable;

class PayCenterCardNumWatcher
  implements TextWatcher
{
   PayCenterCardNumWatcher(PayCenterActivity activity)
   {
	  this.activity = activity;
   }

   public void afterTextChanged(Editable s)
   {
   }

   public void beforeTextChanged(CharSequence s, int start, int count, int after)
   {
   }

   public void onTextChanged(CharSequence s, int start, int before, int count)
   {
	  // When the static cardNoRequired flag is false, every edit is ignored, including the
	  // clear-control toggling.
	  if( PayCenterActivity.cardNoRequired)
	  {
	      String cardNum = activity.cardNoInput.getText().toString().trim();
	
	      if (cardNum.length() <= 0) {
	    	  this.activity.clearCardNoButton.setVisibility(View.GONE);
	    	  this.activity.clearCardNoIcon.setVisibility(View.GONE);
	      } else {
	    	  this.activity.clearCardNoButton.setVisibility(View.VISIBLE);
	    	  this.activity.clearCardNoIcon.setVisibility(View.VISIBLE);
	    	
	        // Spacing is reformatted only when the text is not already spaced with ' '.
	        if (!PaymentUtils.isSpaced(cardNum, ' '))
	        	PaymentUtils.formatInputText(this.activity.cardNoInput, before, count, 2);
	
	        // Separators are stripped so the length check and lookup see only the digits; for
	        // example "6222 02" becomes "622202".
	        cardNum = cardNum.replace("-", "").replace(" ", "");
	
	        int cardType = 1;
	
	        // Dropping below six characters resets usingDeviceCard, so a later edit looks the
	        // number up again. Once the flag is set, further edits skip the lookup.
	        if (cardNum.length() < 6) {
	    	  this.activity.usingDeviceCard = false;
	        }
	        else if (!this.activity.usingDeviceCard) {
	          String[] bankInfo = CardBinTable.findBankInfo(cardNum);
	          // Both a table match and the device's seqBankCodesForCardBag are needed. If either
	          // is null, the flag stays false and the next edit retries.
	          if ((bankInfo != null) && (this.activity.leShuaDevice.seqBankCodesForCardBag != null))
	          {
	        	this.activity.usingDeviceCard = true;
	
	            // bankInfo[0] must parse as an integer. It is then mapped: 2 becomes 1, 0 becomes
	            // 4, and other values pass through unchanged. bankInfo[2] is passed along with the
	            // mapped type.
	            cardType = Integer.parseInt(bankInfo[0]);
	
	            if (cardType == 2)
	              cardType = 1;
	            else if (cardType == 0)
	              cardType = 4;
	
	            this.activity.selectBankAndCardType(bankInfo[2], cardType);
	          }
	        }
	      }
	  }
  }

   private final PayCenterActivity activity;
}
