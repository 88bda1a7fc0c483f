/*
 * Text watcher for the confirm screen's check-code input. Each edit shows the clear button and
 * image when the trimmed code is non-empty and hides them otherwise.
 */
package com.ixdevo.mach.android.yibaofu.tanpayNetOrderPay;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class PayCenterConfirmInputWatcher implements TextWatcher
{
  PayCenterConfirmInputWatcher(PayCenterConfirmPayActivity activity)
  {
     this.activity = activity;
  }

  @Override
  public void afterTextChanged(Editable s)
  {
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after)
  {
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count)
  {
	  // Reads the activity's field, not s, and trims it, so blanks alone hide the controls.
	  // bindViews starts both controls hidden, so they first appear on the first non-blank edit.
	  String checkCode = activity.checkCodeInput.getText().toString().trim();
	  
	  if(checkCode.length() <= 0)
	  {
		  activity.clearInputButton.setVisibility(View.GONE);
		  activity.clearInputImage.setVisibility(View.GONE);
	  }
	  else{
		  activity.clearInputButton.setVisibility(View.VISIBLE);
		  activity.clearInputImage.setVisibility(View.VISIBLE);
	  }
  }
  
  
  final PayCenterConfirmPayActivity activity;
}
