/*
 * Forwards a click on the bottom bar's application button to the bar's listener, and does nothing
 * while no listener is set.
 */
package com.ixdevo.mach.android.widget.BottomBar;

import android.view.View;

class ApplicationClickListener implements View.OnClickListener {

	final BottomBar bottomBar;
	
	ApplicationClickListener(BottomBar bottomBar){
		this.bottomBar = bottomBar;
	}
	
	@Override
	public void onClick(View v) {
		if(bottomBar.listener != null){
			bottomBar.listener.onApplicationClick();
		}
	}

}
