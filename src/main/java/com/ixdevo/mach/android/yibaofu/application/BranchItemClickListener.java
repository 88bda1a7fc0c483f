/*
 * Handles a tap on a branch list row. The tapped position indexes the activity's parallel
 * branchNames and branchCodes arrays, and the chosen pair is stored back on the activity. The pair
 * is then returned to the caller as extras "br" and "brv" with RESULT_OK, and the screen closes.
 */
package com.ixdevo.mach.android.yibaofu.application;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

class BranchItemClickListener implements AdapterView.OnItemClickListener{
	final SelectCardTransCardBranchActivity activity;
	
	BranchItemClickListener(SelectCardTransCardBranchActivity activity){
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if ((position > activity.branchNames.length) || (position > activity.branchCodes.length) || (position < 0))
			return;
		
		// The branch code is kept in cityName; the bundle below reads these two fields back into
		// its extras.
		activity.bankName = activity.branchNames[position];
		activity.cityName = activity.branchCodes[position];
		
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("br", activity.bankName);
		bundle.putString("brv", activity.cityName);
		intent.putExtras(bundle);
		activity.setResult(Activity.RESULT_OK, intent);
		activity.activity.finish();
	}

}
