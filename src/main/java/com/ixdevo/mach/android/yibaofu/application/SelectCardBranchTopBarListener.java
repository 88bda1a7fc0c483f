/*
 * Top bar for the branch picker. The right button opens a keyword dialog whose result goes to a
 * BranchSearchHandler. The left button either leaves search mode or cancels the picker.
 */
package com.ixdevo.mach.android.yibaofu.application;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixdevo.mach.android.widget.MessageInputDialog;
import com.ixdevo.mach.android.widget.topBar.TopBarListener;
import com.ixdevo.mach.android.yibaofu.R;

class SelectCardBranchTopBarListener implements TopBarListener{
	final SelectCardTransCardBranchActivity activity;
	
	SelectCardBranchTopBarListener(SelectCardTransCardBranchActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onLeftClick() {
		// While search results are shown, the left button returns to the full list without
		// closing; otherwise the caller gets RESULT_CANCELED with an empty bundle.
		if (activity.searching)
			activity.resetToSearch();
		else{
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			intent.putExtras(bundle);
			activity.setResult(Activity.RESULT_CANCELED, intent);
			activity.activity.finish();
		}
	}
	@Override
	public void onRightClick() {
		//右侧按钮弹出搜索对话框
		MessageInputDialog searchDialog = new MessageInputDialog(activity.activity, R.layout.choose_dialog_with_edittext, new BranchSearchHandler(this), "搜索", "输入搜索关键字", "确定", "取消");
		searchDialog.show();
	}

}
