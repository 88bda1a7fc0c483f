/*
 * Top bar callbacks for the order screen: the left button closes the activity through its _this
 * reference, and the right button shows its date picker.
 */
package com.ixdevo.mach.android.yibaofu.application;

import com.ixdevo.mach.android.widget.topBar.TopBarListener;

class ApplicationOrderTopBarListener implements TopBarListener{

	final ApplicationOrderActivity activity;
	
	ApplicationOrderTopBarListener(ApplicationOrderActivity activity){
		this.activity = activity;
	}
	@Override
	public void onLeftClick() {
		activity._this.finish();
	}

	@Override
	public void onRightClick() {
		activity.datePicker.show();
	}

}
