/*
 * Shows the details of a queried transaction from the shared transaction info, decides whether a
 * cancel action is offered, and prints a receipt over Bluetooth when another activity returns.
 * onCreate sets the static usage type to cancel mode, installs an initial top bar listener, and
 * calls loadDetail. loadDetail fills every view and replaces that listener with either a back-only
 * or a refresh listener. onCreate then binds the More button, builds the handler and bottom
 * dialog, and shows any signature bitmap.
 */
package com.ixdevo.mach.android.yibaofu.cancel;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixdevo.mach.android.util.ApiResponse;
import com.ixdevo.mach.android.util.AppConstants;
import com.ixdevo.mach.android.util.PaymentUtils;
import com.ixdevo.mach.android.util.bluetooth.BluetoothPrinter;
import com.ixdevo.mach.android.widget.MessageInputDialog;
import com.ixdevo.mach.android.widget.dialog2.ChooseDialog;
import com.ixdevo.mach.android.widget.topBar.TopBar;
import com.ixdevo.mach.android.yibaofu.MyActivity;
import com.ixdevo.mach.android.yibaofu.R;

public class CancelQueryResultDetailActivity extends MyActivity {
	private TopBar topBar;
	private Button moreButton;
	private TextView machName;
	private TextView machId;
	private TextView cardValidateDate;
	private ImageView signatureImage;
	private TextView orderQueryNo;
	private TextView terminalId;
	private TextView bankName;
	private TextView cardId;
	private TextView referId;
	private ScrollView scrollView;
	private TextView transactionTime;
	private TextView transactionType;
	private TextView amount;
	private TextView authorizationNo;
	private TextView transactionStatus;
    private LinearLayout posBatchLayout;
    private TextView posBatchNo;
	private TextView goodsType;
	private TextView goodsName;
	private TextView goodsDetail;
	private LinearLayout goodsDetailLayout;
	private LinearLayout goodsTypeLayout;
	private LinearLayout goodsNameLayout;
	private TextView ownerName;
	private TextView incomeBankId;
	private TextView transSeq;

	private ChooseDialog moreDialog;
	private Handler handler;

	private void bindListeners() {
		moreButton.setOnClickListener(this);
	}

	/**
	 * Opens a password prompt built from the choose_dialog_with_password_edittext layout. The
	 * Chinese texts ask for the login password and offer confirm and cancel. The input is handled
	 * by a PasswordCheckHandler bound to this activity.
	 */
	final void showPasswordDialog() {
		MessageInputDialog dialog = new MessageInputDialog(this.context,
				R.layout.choose_dialog_with_password_edittext ,
				new PasswordCheckHandler(this), "请输入登录密码", "密码", "确定", "取消");
		dialog.show();
	}

	/**
	 * Must run after setContentView and after topBar is assigned in onCreate, because it both
	 * looks up views and reconfigures the top bar. The amount gets the 元 suffix, and the card
	 * number is masked before display.
	 */
	public void loadDetail() {
		moreButton = (Button) findViewById(R.id.buttonMore);
		signatureImage = (ImageView) findViewById(R.id.ivSignature);

		scrollView = (ScrollView) findViewById(R.id.scrollView);
		machName = (TextView) findViewById(R.id.textViewMachName);
		machId = (TextView) findViewById(R.id.textViewMachId);
		cardValidateDate = (TextView) findViewById(R.id.textViewCardValidateData);
		orderQueryNo = (TextView) findViewById(R.id.textViewOrderQueryNo);
		terminalId = (TextView) findViewById(R.id.textViewTerminalId);
		bankName = (TextView) findViewById(R.id.textViewBankName);
		cardId = (TextView) findViewById(R.id.textViewCardId);
		referId = (TextView) findViewById(R.id.textViewReferId);
		transactionTime = (TextView) findViewById(R.id.textViewTransactionTime);
		transactionType = (TextView) findViewById(R.id.textViewTransactionType);
		amount = (TextView) findViewById(R.id.textViewAmount);
		authorizationNo = (TextView) findViewById(R.id.textViewAuthorizationNo);
		transactionStatus = (TextView) findViewById(R.id.textViewTransactionStatue);
		posBatchLayout = (LinearLayout) findViewById(R.id.layoutPosBatchNo);
		posBatchNo = (TextView) findViewById(R.id.textViewPosBatchNo);
		goodsType = (TextView) findViewById(R.id.textViewGoodsType);
		goodsName = (TextView) findViewById(R.id.textViewGoodsName);
		goodsDetail = (TextView) findViewById(R.id.textViewGoodsDetail);
		goodsDetailLayout = (LinearLayout) findViewById(R.id.linearlayoutGoodsDetail);
		goodsTypeLayout = (LinearLayout) findViewById(R.id.linearlayoutGoodsType);
		goodsNameLayout = (LinearLayout) findViewById(R.id.linearlayoutGoodsName);
		ownerName = (TextView) findViewById(R.id.textViewOwnerName);
		incomeBankId = (TextView) findViewById(R.id.textViewIncomeBankId);
		transSeq = (TextView) findViewById(R.id.textViewTransSeq);
		
		// The POS batch row appears only when the batch number is non-null and non-empty.
		// Otherwise it is set to GONE.
		if (myApplication.getTransactionInfo().getPosBatchNo() != null &&
				!myApplication.getTransactionInfo().getPosBatchNo().equals("")) {
			posBatchLayout.setVisibility(View.VISIBLE);
			posBatchNo.setText(myApplication.getTransactionInfo().getPosBatchNo());
		} else {
			posBatchLayout.setVisibility(View.GONE);
		}
		
		ownerName.setText(myApplication.getTransactionInfo().getOwnerName());
		incomeBankId.setText(myApplication.getTransactionInfo().getIncomeBankId());
		transSeq.setText(myApplication.getTransactionInfo().getTransSeq());

		// Uses the transaction's own device name and id when present. Otherwise it takes the name
		// from the user info and the id from the user device id.
		if (myApplication.getTransactionInfo().hasMachInfo()) {
			machName.setText(myApplication.getTransactionInfo().getMachName());
			machId.setText(myApplication.getTransactionInfo().getMachId());
		} else {
			machName.setText(myApplication.getUserInfo().getMachName());
			machId.setText(myApplication.getTransactionInfo().getUserMachId());
		}

		cardValidateDate.setText(myApplication.getTransactionInfo().getCardValidateDate());
		orderQueryNo.setText(myApplication.getTransactionInfo().getOrderId());
		terminalId.setText(myApplication.getTransactionInfo().getTerminalId());
		bankName.setText(myApplication.getTransactionInfo().getBankName());
		cardId.setText(PaymentUtils.maskCardNumber(myApplication.getTransactionInfo()
				.getCardId()));
		referId.setText(myApplication.getTransactionInfo().getReferId());
		transactionTime.setText(myApplication.getTransactionInfo().getTransactionTime());
		transactionType.setText(myApplication.getTransactionInfo().getTransactionType());
		amount.setText(myApplication.getTransactionInfo().getAmountText()
				+ "元");
		authorizationNo.setText(myApplication.getTransactionInfo().getAuthorizationNo());
		transactionStatus.setText(myApplication.getTransactionInfo()
				.getTransactionStatus());

		// The right button is hidden and the back-only listener is used when any one of these
		// holds: the state code equals TRANS_STATE_REVOKED, the user flag is "2", or the type code
		// equals TYPE_NOT_CANCELABLE. Only the state code is null-checked, so the user flag and
		// type code must be non-null here. Otherwise the right button shows, with the refresh
		// listener.
		if ((myApplication.getTransactionInfo().getStateCode() != null &&
				myApplication.getTransactionInfo().getStateCode().equals(AppConstants.TRANS_STATE_REVOKED))
				|| myApplication.getUserInfo().getUserFlag().equals("2")
				|| myApplication.getTransactionInfo().getTypeCode().equals(AppConstants.TYPE_NOT_CANCELABLE)) {
			topBar.setRightVisible(false);
			topBar.setListener(new CancelDetailBackListener(this));
		} else {
			topBar.setRightVisible(true);
			topBar.setListener(new CancelDetailRefreshListener(this));
		}
		
		// Same rule for each goods row: shown only with a non-empty value, otherwise collapsed
		// with GONE.
		if (myApplication.getTransactionInfo().getGoodsType() != null &&
				!myApplication.getTransactionInfo().getGoodsType().equals("")) {
			goodsTypeLayout.setVisibility(View.VISIBLE);
			goodsType.setText(myApplication.getTransactionInfo().getGoodsType());
		} else {
			goodsTypeLayout.setVisibility(View.GONE);
		}
		
		if (myApplication.getTransactionInfo().getGoodsName() != null &&
				!myApplication.getTransactionInfo().getGoodsName().equals("")) {
			goodsNameLayout.setVisibility(View.VISIBLE);
			goodsName.setText(myApplication.getTransactionInfo().getGoodsName());
		} else {
			goodsNameLayout.setVisibility(View.GONE);
		}
		
		if (myApplication.getTransactionInfo().getGoodsDetail() != null &&
				!myApplication.getTransactionInfo().getGoodsDetail().equals("")) {
			goodsDetailLayout.setVisibility(View.VISIBLE);
			goodsDetail.setText(myApplication.getTransactionInfo().getGoodsDetail());
		} else {
			goodsDetailLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void handleCommand(ApiResponse msg) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Ignores requestCode, resultCode and data. On any return, if the bluetoothopened
		// preference is true, it reads the saved printer address and print mode (default "1"),
		// shows a cancelable progress dialog, and starts printing the current transaction and user
		// info. Print results go to getPrintStatueHandler. If the preference is false or absent,
		// nothing happens.
		if (settingsForNormal.getBoolean("bluetoothopened", false)) {
			String bluetoothmac = settingsForNormal.getString("bluetoothmac",
					"");
			// printMode is a static field, so this choice applies to every later BluetoothPrinter
			// use until it is set again.
			BluetoothPrinter.printMode = settingsForNormal.getString(
					"selectprinttype", "1");

			PaymentUtils.showCancelableProgress(_this,
					getString(R.string.print_title), getString(R.string.print_content));

			BluetoothPrinter
					.startPrinting(myApplication.getTransactionInfo(),
							myApplication.getUserInfo(), bluetoothmac, this,
							getPrintStatueHandler);
		} 
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonMore:
			moreDialog.show();
			break;
		// doPrint is not defined in this class, so it comes from MyActivity. bindListeners
		// registers only moreButton.
		case R.id.buttonPrint:
			doPrint();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.cancel_query_result_detail);
        // Written before anything else in setup, so code reading the static MyActivity.USAGE_TYPE
        // sees cancel-transaction mode until something else overwrites it.
        MyActivity.USAGE_TYPE = MyActivity.USAGE_TYPE_CANCLE_TRANSACTION;

		topBar = (TopBar) findViewById(R.id.topBar);
		// Both branches of loadDetail, called next, replace this listener with a back or refresh
		// listener.
		topBar.setListener(new CancelDetailTopBarListener(this));

		loadDetail();

		bindListeners();

		handler = new CancelDetailHandler(this);
		// The dialog reports choices to the CancelDetailHandler and is pinned to the bottom of the
		// window.
		moreDialog = new ChooseDialog(this, handler);
		moreDialog.getWindow().setGravity(Gravity.BOTTOM);

		Bitmap  bitmap = myApplication.getTransactionInfo().getSignatureBitmap();

		// Without a signature bitmap, the image view keeps whatever the layout gives it.
		if (bitmap != null) {
			signatureImage.setImageBitmap(bitmap);
		}
	}
}
