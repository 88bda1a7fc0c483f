/*
 * Collects a room number, a remark and a charge type chosen from a spinner.
 * ReadCardAdSelectedListener stores the spinner position in selectedRoomType. ReadCardAdOkListener
 * reads both text fields, refuses an empty room number, writes all three values into the
 * application's transaction info and sends the handler what=1. The return button sends what=0 and
 * the back key what=4, and tapping outside does not dismiss.
 */
package com.ixdevo.mach.android.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.ixdevo.mach.android.yibaofu.MyApplication;
import com.ixdevo.mach.android.yibaofu.R;

public class ReadCardAdDialog extends Dialog {
	
	private ReadCardAdDialog dialog;
	private Button okButton;
	private Button returnButton;
	
	EditText goodsNameEdit;
	EditText goodsDetailEdit;
	
	private Spinner spinner;
	
	/**
	 * The label at the selected position is itself stored as the goods type, so renaming an entry
	 * changes the stored value.
	 */
	String[] roomTypes = {
			 "房费",
			 "超市消费",
	}; 
	
	/**
	 * Both are filled by the OK listener from trimmed text-field input.
	 */
	String roomNumber;
	String remark;
	
	int selectedRoomType = 0;
	
	Handler handler;
	Context context;
	
	public ReadCardAdDialog(Context context, Handler handler, MyApplication app) {
		super(context, R.style.commonDialog);
		this.handler = handler;
		this.context = context;
		this.app = app;
	}
	MyApplication app;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		dialog = this;

		setContentView(R.layout.input_windsor_ktv_info_dialog);
		
		setCanceledOnTouchOutside(false);
		
		okButton = (Button) findViewById(R.id.buttonOk);
		
		goodsNameEdit = (EditText) findViewById(R.id.editTextGoodsName);
		goodsDetailEdit = (EditText) findViewById(R.id.editTextGoodsDetail);
		
		
		spinner = (Spinner) findViewById(R.id.spinnerGoodsType);
				
		ArrayAdapter<String> objAdapter2 = new ArrayAdapter<String>(
				context,
				R.drawable.common_spinner_center_blue_bg_hover, roomTypes);
		objAdapter2
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(objAdapter2);
		spinner.setEnabled(true);
		spinner.setOnItemSelectedListener(new ReadCardAdSelectedListener(this));
		// Starting on the first type means a valid type is always selected, so OK never has to
		// check the spinner.
		spinner.setSelection(0);
		
		
		this.setOnKeyListener(new ReadCardAdKeyListener(this));
		
		if (okButton != null) {
			okButton.setOnClickListener(new ReadCardAdOkListener(this));
		}
		returnButton = (Button) findViewById(R.id.buttonReturn);
		if (returnButton != null) {
			returnButton.setOnClickListener(new ReadCardAdReturnListener(this));
		}
    }
	
	@Override
    protected void onStop() {

    }
	
	@Override
	public void show() {
		try {
			// If the context is not an Activity this cast throws; the exception is caught below
			// and the dialog does not appear.
			Activity activity = (Activity) context;
			if (activity != null && !activity.isFinishing()) {
				super.show();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
