/*
 * Shows a read-only detail page for the transaction held in the application's shared transaction
 * info. onCreate inflates the layout and sets up the top bar. It then calls loadDetail to find and
 * fill every view and binds the More button. Next it builds the handler and a bottom-anchored
 * ChooseDialog, and shows the signature bitmap when one exists. The Back key leads to OrderCenter,
 * and every key press is consumed.
 */
package com.ixdevo.mach.android.yibaofu.cancel;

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

import com.ixdevo.mach.android.util.ApiResponse;
import com.ixdevo.mach.android.util.PaymentUtils;
import com.ixdevo.mach.android.widget.dialog2.ChooseDialog;
import com.ixdevo.mach.android.widget.topBar.TopBar;
import com.ixdevo.mach.android.yibaofu.MyActivity;
import com.ixdevo.mach.android.yibaofu.R;

public class CancelConfirmActivity extends MyActivity {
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

	/**
	 * Wires only the More button, with this activity as listener, so its clicks reach onClick. It
	 * must run after loadDetail, which assigns moreButton.
	 */
	private void bindListeners() {
		moreButton.setOnClickListener(this);
	}

	/**
	 * Looks up every detail view, then copies the values from myApplication.getTransactionInfo()
	 * into them. It must run after setContentView, because findViewById searches the inflated
	 * layout. The card number goes through PaymentUtils.maskCardNumber before it is displayed.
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
		goodsType = (TextView) findViewById(R.id.textViewGoodsType);
		goodsName = (TextView) findViewById(R.id.textViewGoodsName);
		goodsDetail = (TextView) findViewById(R.id.textViewGoodsDetail);
		goodsDetailLayout = (LinearLayout) findViewById(R.id.linearlayoutGoodsDetail);
		goodsTypeLayout = (LinearLayout) findViewById(R.id.linearlayoutGoodsType);
		goodsNameLayout = (LinearLayout) findViewById(R.id.linearlayoutGoodsName);
		ownerName = (TextView) findViewById(R.id.textViewOwnerName);
		incomeBankId = (TextView) findViewById(R.id.textViewIncomeBankId);
		transSeq = (TextView) findViewById(R.id.textViewTransSeq);
		
		ownerName.setText(myApplication.getTransactionInfo().getOwnerName());
		incomeBankId.setText(myApplication.getTransactionInfo().getIncomeBankId());
		transSeq.setText(myApplication.getTransactionInfo().getTransSeq());

		// When the transaction has its own device info, both name and id come from it. Otherwise
		// the name comes from the user info and the id from the transaction's user device id.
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
		// Appends the yuan sign to the amount text, so an amount text of 12.00 shows as 12.00元.
		amount.setText(myApplication.getTransactionInfo().getAmountText()
				+ "元");
		authorizationNo.setText(myApplication.getTransactionInfo().getAuthorizationNo());
		transactionStatus.setText(myApplication.getTransactionInfo()
				.getTransactionStatus());
		
		// Each goods row (type, name, detail) is shown only when its value is non-null and
		// non-empty. Otherwise the whole row layout is set to GONE, so it takes no space.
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
		msg.equalsTag("");
	}

	@Override
	public void onClick(View v) {
		// Only the More button is handled. It opens the dialog created in onCreate, which is
		// anchored to the bottom of the screen.
		switch (v.getId()) {
		case R.id.buttonMore:
			moreDialog.show();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.cancel_confirm);

		topBar = (TopBar) findViewById(R.id.topBar);
		// The listener gets this activity so it can act on the screen. The right button is hidden
		// for this page.
		topBar.setListener(new CancelConfirmTopBarListener(this));
		topBar.setRightVisible(false);
		// With a nonzero device.callType, the subtitle reads 返回 (back). At 0 the top bar keeps its
		// layout default.
		if (device.callType != 0) {
			topBar.setSubtitle("返回");
		}

		// loadDetail comes before bindListeners because it assigns moreButton, which bindListeners
		// dereferences.
		loadDetail();

		bindListeners();

		handler = new CancelConfirmHandler(this);

		// The dialog gets the CancelConfirmHandler, so choices made in it are delivered there.
		// BOTTOM gravity pins it to the lower edge of the window.
		moreDialog = new ChooseDialog(this, handler);
		moreDialog.getWindow().setGravity(Gravity.BOTTOM);

		Bitmap  bitmap = myApplication.getTransactionInfo().getSignatureBitmap();

		// A null signature leaves the image view as the layout defines it.
		if (bitmap != null) {
			signatureImage.setImageBitmap(bitmap);
		}
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens OrderCenter through MyActivity's startActivity helper. Every key returns true
		// without calling super, so the default back handling never runs and the screen is not
		// closed here.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			startActivity(OrderCenter.class);
	    }

		return true;
	}
}
