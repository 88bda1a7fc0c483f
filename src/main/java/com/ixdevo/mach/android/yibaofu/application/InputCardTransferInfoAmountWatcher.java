/*
 * Keeps the clear button and icon of the activity's cardNameInput field visible while it holds
 * non-blank text and hides them when it is empty.
 */
package com.ixdevo.mach.android.yibaofu.application;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class InputCardTransferInfoAmountWatcher implements TextWatcher
{
	
	final InputCardTransferInfoActivity context;
	
	InputCardTransferInfoAmountWatcher ( InputCardTransferInfoActivity activity ){
		context = activity;
	}
	
	public void afterTextChanged(Editable e){}
	
	public void beforeTextChanged(CharSequence s, int start,int count,int after){}
	
	public void onTextChanged(CharSequence s, int start,int before,int count){
		
		// The text is read from cardNameInput, not from s, so visibility follows that field
		// whichever view this watcher is attached to.
		String v_amountEdit = context.cardNameInput.getText().toString().trim();
		
		if(v_amountEdit.length() <= 0){
			context.clearCardNameButton.setVisibility(View.GONE);
			context.clearCardNameIcon.setVisibility(View.GONE);
		}else{
			context.clearCardNameButton.setVisibility(View.VISIBLE);
			context.clearCardNameIcon.setVisibility(View.VISIBLE);
		}
		
	}// end onTextChanged(CharSequence s, int start,int before,int count)
	
}
