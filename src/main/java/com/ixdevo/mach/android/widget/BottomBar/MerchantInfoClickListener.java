/*
 * Forwards a click on the bottom bar's merchant info button to the bar's listener, and does
 * nothing while no listener is set.
 */
package com.ixdevo.mach.android.widget.BottomBar;

import android.view.View;

class MerchantInfoClickListener implements View.OnClickListener {

	final BottomBar bottomBar;
	
	MerchantInfoClickListener(BottomBar bottomBar){
		this.bottomBar = bottomBar;
	}
	
	@Override
	public void onClick(View v) {
		if(bottomBar.listener != null){
			bottomBar.listener.onMerchantInfoClick();
		}
	}

}
