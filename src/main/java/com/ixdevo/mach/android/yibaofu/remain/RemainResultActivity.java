/*
 * Shows the outcome of a balance query: onCreate reads the query result held by myApplication and
 * fills in the bank name, the masked card number and the balance as a red amount followed by the
 * yuan sign. Both the back key and the top bar's left button lead to the application center
 * through the startActivity helper.
 */
package com.ixdevo.mach.android.yibaofu.remain;

import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ixdevo.mach.android.util.ApiResponse;
import com.ixdevo.mach.android.util.PaymentUtils;
import com.ixdevo.mach.android.widget.topBar.TopBar;
import com.ixdevo.mach.android.yibaofu.MyActivity;
import com.ixdevo.mach.android.yibaofu.R;
import com.ixdevo.mach.android.yibaofu.application.ApplicationCenterActivity;

public class RemainResultActivity extends MyActivity {
	
	private int[] drawable_common_int = new int[] {R.drawable.common_red_0,R.drawable.common_red_1, 
			R.drawable.common_red_2, R.drawable.common_red_3,R.drawable.common_red_4,
			R.drawable.common_red_5,R.drawable.common_red_6, R.drawable.common_red_7,
			R.drawable.common_red_8,R.drawable.common_red_9,R.drawable.common_red_dot,
			R.drawable.common_yuan_ico };
	
	private TopBar topBar;
	
	private TextView bankNameView;
	private TextView cardIdView;
	private TextView amountView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.remain_result);
		
		topBar = (TopBar)findViewById(R.id.topBar);
		topBar.setListener(new ResultTopBarListener(this));
		
		bankNameView = (TextView) findViewById(R.id.textViewBankName);
		cardIdView = (TextView) findViewById(R.id.textViewCardId);
		amountView = (TextView) findViewById(R.id.textViewAmount);
		
		// The result must already be stored by an earlier step; if it is null, the setText call
		// below throws before any view is filled.
		ApiResponse response = myApplication.getQueryResult();
		
		bankNameView.setText(response.getString("card_bank"));
		cardIdView.setText(PaymentUtils.maskCardNumber(response.getString("card_id")));
		// The balance arrives in fen and is formatted as yuan. If reading or formatting fails, the
		// exception is only logged and the amount view keeps its layout text.
		try {
			amountView.setText(Html.fromHtml("<font color=\"#FF0000\">"
					 + PaymentUtils.formatFenAsYuan(response.getLong("account_balance"))
					 + "</font>" 
					 + "元"
					 ));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This runs even when the amount could not be set, so the fallback text is bolded too.
		amountView.getPaint().setFakeBoldText(true);
	}

	@Override
	public void handleCommand(ApiResponse apiResponse) {
		return;
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to the application center and closes this screen, so it is not left on the
		// stack.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			startActivity(ApplicationCenterActivity.class);
			_this.finish();
		}
		// This returns true for every key, so no key reaches the default handling, including keys
		// other than back.
		return true;
	}

}
