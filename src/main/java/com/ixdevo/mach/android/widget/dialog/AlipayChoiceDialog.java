/*
 * Asks the user to pick a goods category from a spinner and reports the choice to the Handler
 * passed in. AlipayGoodsTypeSelectedListener stores the picked position in selectedGoodsType.
 * AlipayOkListener rejects position 0 and otherwise sends message what=1 carrying the matching
 * entry of goodsTypeCodes. The return button sends what=0 and the back key sends what=4.
 * goodsTypes and goodsTypeCodes must stay the same length and order, because one spinner position
 * indexes both.
 */
package com.ixdevo.mach.android.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.ixdevo.mach.android.yibaofu.MyApplication;
import com.ixdevo.mach.android.yibaofu.R;

public class AlipayChoiceDialog extends Dialog {
	
	private AlipayChoiceDialog dialog;
	private Button okButton;
	private Button returnButton;
	Handler handler;
	Context context;
	
	private Spinner goodsTypeSpinner;
	
	/**
	 * Entry 0 is a prompt, not a category, and the OK listener treats index 0 as "nothing chosen".
	 */
	private String[] goodsTypes = { 
			"请选择商品类别",
			"话费网游",
			"男女服装",
			"鞋包配饰",
			"美容美妆",
			"运动户外",
			"数码家电",
			"家居日用",
			"食品保健",
			"母婴用品",
			"车品图书",
			"演出旅游",
			"全民服务",
			"中介服务",
			"生活电器 ",
			"实名票务",
			"其他",
	};
	
	/**
	 * Parallel to goodsTypes: both have 17 entries, and the code at a position is what gets sent
	 * for that label.
	 */
	String[] goodsTypeCodes = { 
			"0","1","2","3","4","5","6","7","8","9","10",
			"11","12","13","14","15","16"
	};
	
	int selectedGoodsType = 0;
	
	public AlipayChoiceDialog(Context context, Handler handler, MyApplication app) {
		super(context, R.style.commonDialog);
		this.handler = handler;
		this.context = context;
		this.app = app;
	}
	private MyApplication app;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		dialog = this;

		setContentView(R.layout.input_wechat_goods_type_info_dialog);
		
		// The dialog cannot be closed by tapping outside, so it ends through a button or the back
		// key.
		setCanceledOnTouchOutside(false);
		
		okButton = (Button) findViewById(R.id.buttonOk);
		
		// 商品类别
		goodsTypeSpinner = (Spinner) findViewById(R.id.spinnerGoodsType);
				
		ArrayAdapter<String> objAdapter2 = new ArrayAdapter<String>(
				context,
				R.drawable.common_spinner_center_blue_bg_hover, goodsTypes);
		objAdapter2
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		goodsTypeSpinner.setAdapter(objAdapter2);
		goodsTypeSpinner.setEnabled(true);
		goodsTypeSpinner.setOnItemSelectedListener(new AlipayGoodsTypeSelectedListener(this));
		// Starting on the prompt entry means OK is refused until the user picks a real category.
		goodsTypeSpinner.setSelection(0);
		
		this.setOnKeyListener(new AlipayKeyListener(this));
		
		if (okButton != null) {
			okButton.setOnClickListener(new AlipayOkListener(this));
		}
		returnButton = (Button) findViewById(R.id.buttonReturn);
		if (returnButton != null) {
			returnButton.setOnClickListener(new AlipayReturnListener(this));
		}
    }
	
	@Override
    protected void onStop() {

    }
	
	@Override
	public void show() {
		try {
			// If the context is not an Activity this cast throws; the exception is caught below
			// and the dialog simply does not appear.
			Activity activity = (Activity) context;
			if (activity != null && !activity.isFinishing()) {
				super.show();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
