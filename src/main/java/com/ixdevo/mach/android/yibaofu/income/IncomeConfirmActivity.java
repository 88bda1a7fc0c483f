/*
 * Shows the receipt screen after a completed card transaction, filling each field from the
 * application's shared transaction info, and offers the next action. onCreate picks a layout by
 * call type, stores a masked record of the order in a local database for call types 1 and 2, then
 * runs initViews and setListeners, builds the bottom ChooseDialog and labels its button from
 * USAGE_TYPE. The More button sends call types 1 and 2 to ticket sending and shows the dialog
 * otherwise. onActivityResult starts Bluetooth printing when the saved setting is on, and the back
 * key leaves by call type and usage.
 */
package com.ixdevo.mach.android.yibaofu.income;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixdevo.mach.android.database.ThirdPayOrderDbHelper;
import com.ixdevo.mach.android.util.ApiResponse;
import com.ixdevo.mach.android.util.PaymentUtils;
import com.ixdevo.mach.android.util.bluetooth.BluetoothPrinter;
import com.ixdevo.mach.android.widget.dialog2.ChooseDialog;
import com.ixdevo.mach.android.widget.MessageInputDialog;
import com.ixdevo.mach.android.widget.topBar.TopBar;
import com.ixdevo.mach.android.yibaofu.MyActivity;
import com.ixdevo.mach.android.yibaofu.R;
import com.ixdevo.mach.android.yibaofu.application.ApplicationCenterActivity;

@SuppressWarnings("deprecation")
public class IncomeConfirmActivity extends MyActivity {
	private ScrollView scrollView;

	private TopBar topBar;
	private TextView machNameView;
	private TextView machIdView;
	private TextView cardIdView;
	private TextView amountView;
	private TextView transactionTypeView;
	private TextView bankNameView;
	private TextView authorizationNoView;
	private TextView orderQueryNoView;
	private TextView referIdView;
	private TextView transactionTimeView;
	private TextView terminalIdView;
	private TextView cardValidateDataView;
	private TextView transactionStatusView;
	private ImageView signatureView;
	private Button moreButton;

	private TextView goodsTypeView;
	private TextView goodsNameView;
	private TextView goodsDetailView;
	private LinearLayout goodsTypeLayout;
	private LinearLayout goodsNameLayout;
	private LinearLayout goodsDetailLayout;


	private TextView ownerNameView;
	private TextView incomeBankIdView;
	private TextView transSeqView;

	
	/**
	 * Bottom-anchored choice dialog built in onCreate; its button label depends on USAGE_TYPE and
	 * its replies go to dialogHandler.
	 */
	private ChooseDialog bottomDialog;
	private Handler dialogHandler;

	/**
	 * Posts delayedHideRunnable three seconds after onCreate, and only for call types 1 and 2.
	 */
	private Handler delayHandler = new IncomeConfirmHandler(this);
	
	/**
	 * Its work is defined in IncomeConfirmPrintRunnable, which gets this activity.
	 */
	Runnable delayedHideRunnable = new IncomeConfirmPrintRunnable(this);
	/**
	 * Inserts one row into the local pay_order table with the masked card number, amount and
	 * transaction time; any exception is printed and swallowed, so onCreate carries on and the
	 * receipt still opens.
	 */
	public void savePayOrder()
	{
		try{
			ThirdPayOrderDbHelper helper = new ThirdPayOrderDbHelper(_this.getApplicationContext());
			SQLiteDatabase db = helper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("card_id", PaymentUtils.maskCardNumber(myApplication.getTransactionInfo().getCardId()));
			cv.put("amount", myApplication.getTransactionInfo().getAmount());
			cv.put("trans_date", myApplication.getTransactionInfo().getTransactionTime());
			db.insert("pay_order", null, cv);
			db.close();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	public void initViews() {
		// The transaction state is set to "0" before any field is read or shown.
		myApplication.getTransactionInfo().setTransState("0");
		moreButton = ((Button) findViewById(R.id.buttonMore));
		signatureView = (ImageView) findViewById(R.id.ivSignature);
		scrollView = (ScrollView) findViewById(R.id.scrollView);

		machNameView = (TextView) findViewById(R.id.textViewMachName);
		machIdView = (TextView) findViewById(R.id.textViewMachId);
		cardValidateDataView = (TextView) findViewById(R.id.textViewCardValidateData);
		orderQueryNoView = (TextView) findViewById(R.id.textViewOrderQueryNo);
		
		terminalIdView = (TextView)findViewById(R.id.textViewTerminalId);
		bankNameView = ((TextView) findViewById(R.id.textViewBankName));
		cardIdView = ((TextView) findViewById(R.id.textViewCardId));
		referIdView = (TextView) findViewById(R.id.textViewReferId);
		
		transactionTimeView = ((TextView) findViewById(R.id.textViewTransactionTime));
		transactionTypeView = ((TextView) findViewById(R.id.textViewTransactionType));
		
		amountView = ((TextView) findViewById(R.id.textViewAmount));
		authorizationNoView = ((TextView) findViewById(R.id.textViewAuthorizationNo));
		
		transactionStatusView = ((TextView) findViewById(R.id.textViewTransactionStatue));
		
		goodsTypeView = ((TextView) findViewById(R.id.textViewGoodsType));
		goodsNameView = ((TextView) findViewById(R.id.textViewGoodsName));
		goodsDetailView = ((TextView) findViewById(R.id.textViewGoodsDetail));
		
		ownerNameView = ((TextView) findViewById(R.id.textViewOwnerName));
		incomeBankIdView = ((TextView) findViewById(R.id.textViewIncomeBankId));
		transSeqView = ((TextView) findViewById(R.id.textViewTransSeq));
		
		goodsDetailLayout = (LinearLayout)findViewById(R.id.linearlayoutGoodsDetail);
		goodsTypeLayout = (LinearLayout)findViewById(R.id.linearlayoutGoodsType);
		goodsNameLayout = (LinearLayout)findViewById(R.id.linearlayoutGoodsName);
		// Machine name and ID come from the transaction when it carries its own machine info;
		// otherwise the name comes from the user profile and the ID from the transaction's user
		// machine ID.
		if(myApplication.getTransactionInfo().hasMachInfo())
		{
			machNameView.setText(myApplication.getTransactionInfo().getMachName());
			machIdView.setText(myApplication.getTransactionInfo().getMachId());
		}
		else
		{
			machNameView.setText(myApplication.getUserInfo().getMachName());
			machIdView.setText(myApplication.getTransactionInfo().getUserMachId());
		}
		
		cardValidateDataView.setText(myApplication.getTransactionInfo().getCardValidateDate());
		orderQueryNoView.setText(myApplication.getTransactionInfo().getOrderId());
	
		terminalIdView.setText(myApplication.getTransactionInfo().getTerminalId());
		bankNameView.setText(myApplication.getTransactionInfo().getBankName());
		// The card number is shown masked, as it is stored in savePayOrder.
		cardIdView.setText(PaymentUtils.maskCardNumber(myApplication.getTransactionInfo().getCardId()));
		referIdView.setText(myApplication.getTransactionInfo().getReferId());
		
		transactionTimeView.setText(myApplication.getTransactionInfo().getTransactionTime());
		
		// For application transactions the shown type is the device's goods name, and the same
		// text is written back into the transaction info so both agree.
		if (USAGE_TYPE == USAGE_TYPE_APPLICATION_TRANSACTION)
		{
			transactionTypeView.setText(device.getGoodsName());
			myApplication.getTransactionInfo().setTransactionType(device.getGoodsName());
		}
		else
		{
			transactionTypeView.setText(myApplication.getTransactionInfo().getTransactionType());
		}
		// The amount text gets the yuan suffix 元.
		amountView.setText(myApplication.getTransactionInfo().getAmountText() + "元");
		authorizationNoView.setText(myApplication.getTransactionInfo().getAuthorizationNo());

		transactionStatusView.setText(myApplication.getTransactionInfo().getTransactionStatus());
		
		ownerNameView.setText(myApplication.getTransactionInfo().getOwnerName());
		incomeBankIdView.setText(myApplication.getTransactionInfo().getIncomeBankId());
		transSeqView.setText(myApplication.getTransactionInfo().getTransSeq());
		
		// Each goods row is shown only when its value is non-null and non-empty; otherwise the
		// whole row layout is hidden, so no blank label stays on screen.
		if(myApplication.getTransactionInfo().getGoodsType() != null && !myApplication.getTransactionInfo().getGoodsType().equals("")){
			goodsTypeLayout.setVisibility(View.VISIBLE);
			goodsTypeView.setText(myApplication.getTransactionInfo().getGoodsType());
		}else{
			goodsTypeLayout.setVisibility(View.GONE);
		}
		
		if(myApplication.getTransactionInfo().getGoodsName() != null && !myApplication.getTransactionInfo().getGoodsName().equals("")){
			goodsNameLayout.setVisibility(View.VISIBLE);
			goodsNameView.setText(myApplication.getTransactionInfo().getGoodsName());
		}else{
			goodsNameLayout.setVisibility(View.GONE);
		}
		
		if(myApplication.getTransactionInfo().getGoodsDetail() != null && !myApplication.getTransactionInfo().getGoodsDetail().equals("")){
			goodsDetailLayout.setVisibility(View.VISIBLE);
			goodsDetailView.setText(myApplication.getTransactionInfo().getGoodsDetail());
		}else{
			goodsDetailLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void handleCommand(ApiResponse response) {
		if (response.equalsTag("")) {

		} else {

		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Whatever the request or result code, printing starts only if the bluetoothopened setting
		// is true. The printer MAC comes from bluetoothmac and the print mode from
		// selectprinttype, defaulting to "1"; a cancelable progress dialog is shown first, and
		// getPrintStatueHandler is passed to startPrinting.
		if(settingsForNormal.getBoolean("bluetoothopened", false))
		{
			String bluetoothMac=settingsForNormal.getString("bluetoothmac", "");
			BluetoothPrinter.printMode=settingsForNormal.getString("selectprinttype", "1");
			PaymentUtils.showCancelableProgress(_this,
					getString(R.string.print_title),
					getString(R.string.print_content));
			BluetoothPrinter.startPrinting(myApplication.getTransactionInfo(),
					myApplication.getUserInfo(), bluetoothMac, this,
					getPrintStatueHandler);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.buttonMore:
			// Call types 1 and 2 go straight to ticket sending instead of the choice dialog.
			if (device.callType == 1 || device.callType == 2) {
				startActivity(IncomeSendTicketActivity.class);
			} else {
				bottomDialog.show();
			}

			
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The landscape layout is forced only for call types 1 and 2 with callScreenShowType 0;
		// every other case uses the default income_confirm layout.
		if((device.callType == 1 || device.callType == 2) && device.callScreenShowType == 0)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			setContentView(R.layout.income_confirm_land);
		}
		else
		{
			setContentView(R.layout.income_confirm);
		}

		topBar = (TopBar) findViewById(R.id.topBar);
		// For call types 1 and 2 this listener is replaced just below, so it only applies to other
		// call types.
		topBar.setListener(new IncomeConfirmTopBarListener(this));

		if(device.callType == 1 || device.callType == 2)
		{
			// For call types 1 and 2 the order is stored locally before the views are filled, the
			// subtitle becomes 返回 (back) and IncomeConfirmRefreshTopBarListener takes over the top
			// bar.
			savePayOrder();
			topBar.setSubtitle("返回");
			topBar.setListener(new IncomeConfirmRefreshTopBarListener(this));
		}

		// initViews must run before setListeners, which uses the moreButton found there.
		initViews();
		setListeners();

		// Replies from the bottom dialog go to IncomeConfirmMessageHandler.
		dialogHandler = new IncomeConfirmMessageHandler(this);
		bottomDialog = new ChooseDialog(this, dialogHandler);
		bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
		
		if (USAGE_TYPE == USAGE_TYPE_APPLICATION_TRANSACTION)		//如果是扫码支付，则修改继续收款的按钮文字
		{
			// The label defaults to 继续充值 (continue top-up) and changes to 继续转账 (continue transfer)
			// for ID 21 or 继续还款 (continue repayment) for ID 18, compared ignoring case; income
			// usage gets 继续收款, and any other usage keeps the dialog's own label.
			String codeID = device.getStoreApplicationID();
			String strButton = "继续充值";
			if(codeID.equalsIgnoreCase("21"))
				strButton = "继续转账";
			else if(codeID.equalsIgnoreCase("18"))
				strButton = "继续还款";
			
			bottomDialog.setButtonText(strButton);
		}
		else if (USAGE_TYPE == USAGE_TYPE_INCOME)
		{
			bottomDialog.setButtonText("继续收款");
		}		

		// The signature image is set only if one was captured; otherwise the ImageView keeps what
		// the layout gives it.
		Bitmap signatureBitmap = myApplication.getTransactionInfo().getSignatureBitmap();
		if (signatureBitmap != null){
			signatureView.setImageBitmap(signatureBitmap);
		}

		// For application ID 406 the user is flagged as a WeChat merchant, PAY_TYPE_WECHAT is
		// saved under the key payType_ plus the user name, and a one-button notice dialog is shown
		// whose result goes to IncomeConfirmNavHandler.
		if (USAGE_TYPE == USAGE_TYPE_APPLICATION_TRANSACTION && device.getStoreApplicationID().equals("406"))
		{
			myApplication.getUserInfo().setWxMerchantFlag("1");
			// commit writes the preference synchronously before the dialog is shown.
			settingsForNormal.edit().putInt("payType_" + myApplication.getUserInfo().getUserName(), PAY_TYPE_WECHAT).commit();
			new MessageInputDialog(_this, R.layout.wechat_pay_open_ok_dialog,
					new IncomeConfirmNavHandler(this), "提示", "扫码支付开通成功",
					"您现在可以返回首页用扫码支付收款啦", "知道了", null).show();
		}


		// For call types 1 and 2, delayedHideRunnable runs on delayHandler 3000 ms after creation.
		if((device.callType == 1 || device.callType == 2))
		{
			delayHandler.postDelayed(delayedHideRunnable, 3000);
		}
	}

	private void setListeners() {
		moreButton.setOnClickListener(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Every key returns true, so every key event is consumed,
		// including ones other than back.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Back exits the app for call types 1 and 2; otherwise application ID 406 and every
			// non-application usage return to income input, and other application transactions go
			// to the application center.
			if (device.callType == 1 || device.callType == 2)
			{
				PaymentUtils.exitApp(_this, device, deviceIndex);
			}
			else
			{
				if (USAGE_TYPE == USAGE_TYPE_APPLICATION_TRANSACTION)
				{
					if(device.getStoreApplicationID().equals("406"))
					{	
						startActivity(IncomeInputActivity.class);
					}	
					else
					{
						startActivity(ApplicationCenterActivity.class);
					}
				}
				else
				{
					startActivity(IncomeInputActivity.class);
				}
			}
		}
		
		return true;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
}
