/*
 * First-run guide screen. On create it binds a guide adapter to the view flow, and the start
 * button clears the need_begin_guide_202000 preference flag before opening the login screen with
 * request code 10 and FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.ixdevo.mach.android.yibaofu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixdevo.mach.android.util.ApiResponse;
import com.ixdevo.mach.android.widget.viewflow.GuideViewAdapter;
import com.ixdevo.mach.android.widget.viewflow.ViewFlowForBeginGuide;
import com.ixdevo.mach.android.yibaofu.user.UserLoginActivity;

public class BeginGuideActivity extends MyActivity {

	private ViewFlowForBeginGuide viewFlow;
	private GuideViewAdapter adapter;
	
	private void startLogin() {
		// The flag is committed before the login screen starts, so it is stored even if this
		// screen is then cleared.
		this.settingsForNormal.edit().putBoolean("need_begin_guide_202000", false).commit();
		Intent intent = new Intent();
		intent.setClass(this._this, UserLoginActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(intent, 10);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.buttonStartUse:
			startLogin();
			break;
		}
	}

	public void initViewFlow(){
		viewFlow = (ViewFlowForBeginGuide) findViewById(R.id.viewflowFoBeginGuide);
		// The adapter is built once and reused if initViewFlow runs again.
		if(adapter == null){
			adapter = new GuideViewAdapter(_this);
		}
		viewFlow.setAdapter(adapter);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.begin_guide_activity);
		
		initViewFlow();
	}

	public void handleCommand(ApiResponse apiResponse) {
	}
}
