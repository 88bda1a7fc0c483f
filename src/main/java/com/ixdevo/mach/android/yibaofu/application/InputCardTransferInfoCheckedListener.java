/*
 * Shows or hides the SMS edit area when a compound button is toggled, switching sendMessageLayout
 * between two background drawables to match.
 */
package com.ixdevo.mach.android.yibaofu.application;

import android.view.View;
import android.widget.CompoundButton;

import com.ixdevo.mach.android.yibaofu.R;

class InputCardTransferInfoCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final InputCardTransferInfoActivity context;
	
	InputCardTransferInfoCheckedListener(final InputCardTransferInfoActivity activity) {
			context = activity;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton cb, boolean isChecked) {
		// Checked shows the edit area and uses the top_normal background; unchecked uses GONE,
		// which also takes the area out of layout, and the all_normal background.
		if(isChecked){
			// 按钮背景切换
			context.sendMessageLayout.setBackgroundResource(R.drawable.common_edit_text_top_normal);
			// 显示短信编辑输入框
			context.sendMessageEditLayout.setVisibility(View.VISIBLE);
		}else{
			// 按钮背景切换
			context.sendMessageLayout.setBackgroundResource(R.drawable.common_edit_text_all_normal);
			// 隐藏短信编辑输入框 
			context.sendMessageEditLayout.setVisibility(View.GONE);
		}
	}
}
