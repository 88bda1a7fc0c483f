/*
 * Dialog in the common style that shows a caller-given or default share layout. It reports
 * button1, button2 and buttonOK clicks to the caller's Handler as codes 1, 2 and 3, and the back
 * key as 0. A width set with setWidth before onCreate is applied to the root layout there;
 * applyRootWidth resizes that layout directly.
 */
package com.ixdevo.mach.android.widget.dialog2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.ixdevo.mach.android.yibaofu.R;

public class ShareChooseDialog extends Dialog {

	private ShareChooseDialog dialog;
	private int layoutResId;
	private Button firstButton, secondButton, okButton;
	private RelativeLayout rootLayout;
	private Context context;
	Handler handler = null;
	
	public ShareChooseDialog(Context context, int layoutResId, Handler handler) {
		super(context, R.style.commonDialog);
		this.layoutResId = layoutResId;
		this.handler = handler;
		this.context = context;
	}
	
	public ShareChooseDialog(Context context, Handler handler) {
		super(context, R.style.commonDialog);
		this.layoutResId = 0;
		this.handler = handler;
		this.context = context;
	}

	/**
	 * A value of 0 keeps the root layout's own width.
	 */
	private int width;
	
	public void setWidth(int width){
		this.width = width;
	}
	
	/**
	 * Needs rootLayout, which onCreate looks up, so calling it earlier, or with a layout lacking
	 * absoluteLayoutRoot, throws a NullPointerException.
	 */
	public void applyRootWidth(int width){
		ViewGroup.LayoutParams params = rootLayout.getLayoutParams();
		params.width = width;
		rootLayout.setLayoutParams(params);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dialog = this;
		if (layoutResId != 0) {
			setContentView(layoutResId);
		} else {
			setContentView(R.layout.wechat_share_choose_dialog);
		}
		setCanceledOnTouchOutside(true); // 允许点击屏幕外来关闭
		
		// Looked up before the width is applied, because applyRootWidth reads it.
		rootLayout = (RelativeLayout) findViewById(R.id.absoluteLayoutRoot);
		
		if(width != 0){
			applyRootWidth(width);
		}
		
		setOnKeyListener(new ShareKeyListener(dialog));

		firstButton = (Button) findViewById(R.id.button1);
		if (firstButton != null) {
			firstButton.setOnClickListener(new ShareButton1Listener(dialog));
		}

		secondButton = (Button) findViewById(R.id.button2);
		if (secondButton != null) {
			secondButton.setOnClickListener(new ShareButton2Listener(dialog));
		}
		
		okButton = (Button) findViewById(R.id.buttonOK);
		if (okButton != null) {
			okButton.setOnClickListener(new ShareOkListener(dialog));
		}
	}
	
	@Override  
	protected void onStop() {  
	}
	
	/**
	 * Same guard as ChooseDialog.show: the dialog is shown only for an Activity context that is
	 * not finishing, and exceptions are caught and printed.
	 */
	public void show(){
		try
		{
			Activity activity = (Activity) context; //获取调用的activity
			if (activity != null && !activity.isFinishing()) {
				super.show();
			}
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}
}
