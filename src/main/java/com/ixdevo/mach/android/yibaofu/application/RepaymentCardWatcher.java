/*
 * Watches cardNoEdit of InputCreditCardRepaymentInfoActivity. It toggles the field's clear
 * controls and spaces out typed card numbers. Once six digits are present, it looks the number up
 * in CardBinTable to preselect the matching bank in the activity. The shared amountChecked flag
 * keeps that lookup to once per entry.
 */
package com.ixdevo.mach.android.yibaofu.application;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.ixdevo.mach.android.util.PaymentUtils;

class RepaymentCardWatcher implements TextWatcher {

	final InputCreditCardRepaymentInfoActivity activity;
	
	RepaymentCardWatcher(InputCreditCardRepaymentInfoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String cardInputText = activity.cardNoEdit.getText().toString().trim();
		if(cardInputText.length()<=0) {
			activity.clearCardNoButton.setVisibility(View.GONE);
			activity.clearCardNoImage.setVisibility(View.GONE);
		} else {
			activity.clearCardNoButton.setVisibility(View.VISIBLE);
			activity.clearCardNoImage.setVisibility(View.VISIBLE);
			// Text beginning with '*' skips both formatting and the bank lookup.
			if(!cardInputText.startsWith("*")) {
				//格式化
				if(!PaymentUtils.isSpaced(cardInputText, ' ')) {
					PaymentUtils.formatInputText(activity.cardNoEdit, before, count, 2);
				}
				cardInputText = cardInputText.replace(" ", "");
				// Spaces are stripped first, so "6222 0" counts as five digits and clears
				// amountChecked. Deleting back below six digits lets a later edit run the lookup
				// again.
				if(cardInputText.length()<6) {
					activity.amountChecked = false;
				} else {
					if(!activity.amountChecked) {
						String [] bankInfo = CardBinTable.findBankInfo(cardInputText);
						if(bankInfo!=null) {
							// bankInfo[2] is matched against the activity's bankCodes. The first
							// match sets selectedIndex and calls showBank; no match leaves
							// amountChecked false, so the next edit tries again.
							String bankCode = bankInfo[2];
							if(activity.bankCodes!=null) {
								for(int p=0;p<activity.bankCodes.length;p++) {
									if(bankCode.equals(activity.bankCodes[p])) {
										activity.amountChecked = true;
										activity.selectedIndex = p;
										activity.showBank(activity.selectedIndex);
										break;
									}
								}
							}
						}
					}
				}
			} 
		}
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		
	}
	
}
