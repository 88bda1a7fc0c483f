/*
 * Receives the search dialog's keyword as message 1. A null or empty keyword only shows a warning.
 * Any other keyword makes the activity filter and rebind its branch list, hides the search button
 * and turns on search mode.
 */
package com.ixdevo.mach.android.yibaofu.application;

import android.os.Handler;
import android.os.Message;

import com.ixdevo.mach.android.util.PaymentUtils;

class BranchSearchHandler extends Handler{
	final SelectCardBranchTopBarListener listener;
	
	BranchSearchHandler(SelectCardBranchTopBarListener listener){
		super();
		this.listener = listener;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch(msg.what){
			case 1:{
				//检测关键字输入值
				String keyword = (String)msg.obj;
				if ((null == keyword) || (keyword.equals("")))
					PaymentUtils.showMessageDialog(listener.activity, "您输入的搜索内容为空！");
				else{
					listener.activity.searchBranches(keyword);
					listener.activity.bindBranchList();
				
					listener.activity.topBar.setRightVisible(false);
					// With searching set, the top bar's left button resets the list instead of
					// closing the screen.
					listener.activity.searching = true;
				}
				break;
			}
		}
	}
	
}
