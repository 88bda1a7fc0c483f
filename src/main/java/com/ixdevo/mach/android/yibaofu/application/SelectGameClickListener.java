/*
 * Returns the tapped game's name as a RESULT_OK result and closes the list. The name is read from
 * device.gamesList by position, so that list must be in the same order as the adapter's items.
 */
package com.ixdevo.mach.android.yibaofu.application;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

/**
 * 游戏列表OnItemClick事件处理类
 * 
 */
class SelectGameClickListener implements AdapterView.OnItemClickListener {

	final SelectGameActivity activity;

	SelectGameClickListener(SelectGameActivity act) {

		activity = act;

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// 游戏名称
		String name = activity.device.gamesList.get(position).get("name");
		
		Intent intent = new Intent();
		
		Bundle bundle = new Bundle();
		
		bundle.putString("name", name);
		
		intent.putExtras(bundle);
		
		activity.setResult(Activity.RESULT_OK, intent);
		
		activity.activity.finish();
		
	}

}
