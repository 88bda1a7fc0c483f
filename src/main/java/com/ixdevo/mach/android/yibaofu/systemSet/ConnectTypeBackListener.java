package com.ixdevo.mach.android.yibaofu.systemSet;

import com.ixdevo.mach.android.widget.topBar.TopBarListener;
import com.ixdevo.mach.android.yibaofu.mach.MachBindLeposDeviceListActivity;

class ConnectTypeBackListener implements TopBarListener {
	final ChooseConnectTypeActivity activity;

	ConnectTypeBackListener(ChooseConnectTypeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLeftClick() {
		// In flow mode 2, back opens the device binding list instead of finishing.
		if(ChooseConnectTypeActivity.flowMode == 2){
			activity.setResult(0);
			//先关闭连接
			activity.manageBlutoothConnection(3, null);
			activity.startActivity(MachBindLeposDeviceListActivity.class);
		}
		else{
			activity.setResult(0);
			//先关闭连接，再结束activity
			activity.manageBlutoothConnection(3, null);
			activity._this.finish();
		}
		
	}

	@Override
	public void onRightClick() {
	}
}
