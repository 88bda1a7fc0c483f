/*
 * Shows the details of one card-transfer order using state held on myApplication. The bank, card,
 * holder and mobile fields come from the selected transaction's product_args. Status, time and
 * amount come from the CardTranOrderItem that CardTransOrderActivity stores before starting this
 * screen. The order number comes from getTransactionInfo. Everything is filled once, in onCreate.
 */
package com.ixdevo.mach.android.yibaofu.application;

import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixdevo.mach.android.util.ApiResponse;
import com.ixdevo.mach.android.util.PaymentUtils;
import com.ixdevo.mach.android.widget.topBar.TopBar;
import com.ixdevo.mach.android.yibaofu.MyActivity;
import com.ixdevo.mach.android.yibaofu.R;

public class CardTransQueryResultDetailActivity extends MyActivity {

	private TopBar topBar;
	private ScrollView scrollView;
	private TextView statusText;
	private TextView bankNameText;
	private TextView cardNameText;
	private TextView cardNoText;
	private TextView mobileText;
	private TextView orderNoText;
	private TextView timeText;
	private TextView amountText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.card_trans_order_query_result_detail);

		// Sets the static usage type that MyActivity keeps across screens.
		MyActivity.USAGE_TYPE = MyActivity.USAGE_TYPE_APPLICATION_TRANSACTION;
		
		topBar = (TopBar) findViewById(R.id.topBar);
		topBar.setListener(new CardTransQueryResultTopBarListener(this));

		showDetail();
	}

	public void showDetail() {
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		statusText = (TextView) findViewById(R.id.textViewCardTransStatue);
		bankNameText = (TextView) findViewById(R.id.textViewCardTransBankName);
		orderNoText = (TextView) findViewById(R.id.textViewOrderQueryNo);
		cardNameText = (TextView) findViewById(R.id.textViewCardTransBankCardName);
		cardNoText = (TextView) findViewById(R.id.textViewCardTransBankCardNo);
		mobileText = (TextView) findViewById(R.id.textViewCardTransBankRevcieMobile);
		timeText = (TextView) findViewById(R.id.textViewTransactionTime);
		amountText = (TextView) findViewById(R.id.textViewAmount);

		// Product args are read from the selected transaction, not from the stored
		// CardTranOrderItem.
		String productArgs = myApplication.getSelectedTransaction().getProduct_args();
		
		String bankName = "";
		String cardNo = "";

		String bankCardUserName = "";
		String accountMobile = "";
		
		try
		{
			// The underscore fields used are 0 for the card number, 1 for the bank name, 3 for the
			// holder name, and 7 for the mobile when there are at least 8 fields.
			// "1234567890123456_B_x_N" sets cardNo to "**** **** **** 3456" and leaves the mobile
			// empty. With fewer than 4 fields the exception is caught, fields already read are
			// kept, and cardNo stays unmasked.
			String productArgsArray[] = productArgs.split("\\_");
			cardNo = productArgsArray[0];
			bankName = productArgsArray[1]; 
			bankCardUserName = productArgsArray[3]; 
			
			if(productArgsArray.length>=8)
			{
				accountMobile =  productArgsArray[7]; 		
			}  
			
			if(cardNo.length()>4)
			{
				cardNo = cardNo.substring(cardNo.length()-4, cardNo.length());
			}
			
			cardNo = "**** **** **** " + cardNo;
			
		}catch(Exception e)
		{
			try
			{
				e.printStackTrace();
			}catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
		
		
		// This fixed text is the default status, used when delivery_desc is null or empty.
		String status = "\u5904\u7406\u4e2d";
		
		if(myApplication.getCardTranOrderItem().getDelivery_desc()!=null && myApplication.getCardTranOrderItem().getDelivery_desc().equals("")==false)
		{
			status = myApplication.getCardTranOrderItem().getDelivery_desc();
		}
		
		statusText.setText(status);
		
		bankNameText.setText(bankName);
		
		orderNoText.setText(myApplication.getTransactionInfo().getOrderId());
		
		cardNameText.setText(bankCardUserName);
		
		cardNoText.setText(cardNo);
		
		mobileText.setText(accountMobile);
		
		timeText.setText(myApplication.getCardTranOrderItem().getDelivery_time());
		
		// The amount is parsed outside the try above, then formatted by fenToYuanDisplay with a
		// fixed suffix.
		amountText.setText(PaymentUtils.fenToYuanDisplay(Integer.parseInt(myApplication.getCardTranOrderItem()
				.getAmount()))+"\u5143");
		
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void handleCommand(ApiResponse response) {
	
	}

}
