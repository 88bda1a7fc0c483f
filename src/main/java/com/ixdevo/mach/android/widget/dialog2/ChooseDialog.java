/*
 * Dialog in the common style that shows a caller-given layout, or a default one when the id is 0,
 * and turns each choice into a Handler message. onCreate wires whichever of button1 to button6 the
 * layout has to listeners that dismiss the dialog and send codes 1 to 6, while the back key sends
 * 0. setButtonText affects the sixth button only if it is called before onCreate runs.
 */
package com.ixdevo.mach.android.widget.dialog2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import com.ixdevo.mach.android.yibaofu.R;

public class ChooseDialog extends Dialog {

	private ChooseDialog dialog;
	private int layoutResId;
	private Button firstButton, secondButton, thirdButton, fourthButton,fifthButton, sixthButton;
	private Context context;
	/**
	 * Package-private so the listener classes can read it; when it is null, the buttons only
	 * dismiss the dialog.
	 */
	Handler handler = null;
	
	private String buttonText;
	
	public ChooseDialog(Context context, int layoutResId, Handler handler) {
		super(context, R.style.commonDialog);
		this.layoutResId = layoutResId;
		this.handler = handler;
		this.context = context;
	}
	
	public ChooseDialog(Context context, Handler handler) {
		super(context, R.style.commonDialog);
		this.layoutResId = 0;
		this.handler = handler;
		this.context = context;
	}

	public void setButtonText(String buttonText){
		this.buttonText = buttonText;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dialog = this;
		if (layoutResId != 0) {
			setContentView(layoutResId);
		} else {
			setContentView(R.layout.order_detail_choose_dialog);
		}
		setCanceledOnTouchOutside(true); // 允许点击屏幕外来关闭
		setOnKeyListener(new ChooseDialogKeyListener(dialog));

		// Every button is optional; a button missing from the layout gets no listener.
		firstButton = (Button) findViewById(R.id.button1);
		if (firstButton != null) {
			firstButton.setOnClickListener(new ChooseButton1Listener(dialog));
		}

		secondButton = (Button) findViewById(R.id.button2);
		if (secondButton != null) {
			secondButton.setOnClickListener(new ChooseButton2Listener(dialog));
		}
		
		thirdButton = (Button) findViewById(R.id.button3);
		if (thirdButton != null) {
			thirdButton.setOnClickListener(new ChooseButton3Listener(dialog));
		}
		
		fourthButton = (Button) findViewById(R.id.button4);
		if (fourthButton != null) {
			fourthButton.setOnClickListener(new ChooseButton4Listener(dialog));
		}
		
		fifthButton = (Button) findViewById(R.id.button5);
		if (fifthButton != null) {
			fifthButton.setOnClickListener(new ChooseButton5Listener(dialog));
		}

		sixthButton = (Button) findViewById(R.id.button6);
		// The sixth button shows only with non-empty text and is hidden for null or empty text;
		// its listener is attached either way.
		if(sixthButton != null && buttonText != null && (!buttonText.equals(""))){
			sixthButton.setVisibility(View.VISIBLE);
			sixthButton.setText(buttonText);
		}
		else if (sixthButton != null) {
			sixthButton.setVisibility(View.GONE);
		}
		
		if (sixthButton != null) {
			sixthButton.setOnClickListener(new ChooseButton6Listener(dialog));
		}
		
	}
	
	@Override  
	protected void onStop() {  
	}
	
	/**
	 * Shows only while the context is an Activity that is not finishing; a non-Activity context
	 * throws on the cast, which is caught and printed, so nothing is shown.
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
