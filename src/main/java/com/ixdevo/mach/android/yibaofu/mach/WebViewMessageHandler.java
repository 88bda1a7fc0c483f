/*
 * Applies UI changes requested by messages to the web view activity, matching msg.what against the
 * activity's message constants. It swaps the top bar's right icon by icon type, sets the top bar
 * title, reacts to the share icon download result, and routes photo actions to the gallery, the
 * camera or a full-width choice dialog. A null obj or an unmatched value is ignored.
 */
package com.ixdevo.mach.android.yibaofu.mach;

import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.WindowManager;

import com.ixdevo.mach.android.util.PaymentUtils;
import com.ixdevo.mach.android.yibaofu.R;

class WebViewMessageHandler extends Handler {
	private final MachInfoWebViewActivity activity;
	
	WebViewMessageHandler(MachInfoWebViewActivity act){
		activity = act;
	}
	
	@Override
	public void handleMessage(Message msg) {
		if(msg.what == activity.MESSAGE_CHANGE_ICO)
		{
			// The null check guards the comparisons below; an obj that is not an Integer throws
			// ClassCastException.
			Integer iccType = (Integer) msg.obj;
			if(iccType != null)
			{
				// An icon type matching none of the five constants leaves the current right image
				// unchanged.
				if(iccType == activity.ICO_TYPE_GREY)
				{
					activity.topBar.setRightImage(R.drawable.microfinance_grey_ico);
				}
				else
					if(iccType == activity.ICO_TYPE_GOLD)
					{
						activity.topBar.setRightImage(R.drawable.microfinance_gold_ico);
					}
					else
						if(iccType == activity.ICO_TYPE_SILVER)
						{
							activity.topBar.setRightImage(R.drawable.microfinance_silver_ico);
						}
						else
							if(iccType == activity.ICO_TYPE_COPPER)
							{
								activity.topBar.setRightImage(R.drawable.microfinance_copper_ico);
							}
							else
								if(iccType == activity.ICO_TYPE_RECORDS)
								{
									activity.topBar.setRightImage(R.drawable.microfinance_records_ico);
								}
			}
		}
		else
		if(msg.what == activity.MESSAGE_CHANGE_TITLE)
		{
			// A null title leaves the current title in place.
			String title = (String) msg.obj;
			if(title != null)
			{
				activity.topBar.setTitle(title);
			}
		}
		else
			if(msg.what == activity.MESSAGE_WECHAT_SHARE)
			{
				Integer resultCode = (Integer) msg.obj;
				if(resultCode != null)
				{
					// Any result other than the success code, including the failure code, shows
					// the download failure dialog.
					if(resultCode == activity.MESSAGE_WECHAT_SHARE_GET_ICO_SUCCESS)
					{
						// The share choice dialog is shown only if it exists and is not already
						// showing, so a repeated success message does nothing.
						if((activity.wechatShareChooseDialog != null) && !activity.wechatShareChooseDialog.isShowing())
							activity.wechatShareChooseDialog.show();
					}
					else
					{
						PaymentUtils.showMessageDialog(activity.context, "下载图片失败，请稍后再试!");
					}
				}
			}
			else
				if(msg.what == activity.MESSAGE_UPLOAD_AND_MODIFY_PHOTO)
				{
					Integer new_msg = (Integer)msg.obj;
					if(new_msg != null)
					{
						if(new_msg == 1)//调用图库
						{
							activity.chosePic();//从相册中选择文件
						}
						else
							if(new_msg == 2)//拍照
							{
								activity.openCamera();//拍摄
							}
							else
								if(new_msg == 3)//显示对话框
								{
									// Code 3 does nothing if the more-button dialog has not been
									// created.
									if(activity.moreButtonChooseDialog != null)
									{
										activity.moreButtonChooseDialog.show();
										
										// The width is set after show(); on a 1080-pixel-wide
										// display lp.width becomes 1080, so the dialog spans the
										// screen.
										Display display = activity.getWindowManager().getDefaultDisplay(); 
								        WindowManager.LayoutParams lp = activity.moreButtonChooseDialog.getWindow().getAttributes(); 
								        lp.width = display.getWidth();
								        activity.moreButtonChooseDialog.getWindow().setAttributes(lp);
									}
								}
					}
				}
	}

}
