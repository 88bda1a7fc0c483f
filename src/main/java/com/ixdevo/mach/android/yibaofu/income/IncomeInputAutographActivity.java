/*
 * Collects the customer's handwritten signature for a transaction and sends it on. onCreate clears
 * any stored signature, shows the amount and masked card, and sizes the AutographView to the
 * screen. The submit button rejects an empty signature or one of 30 points or fewer, stores the
 * bitmap in the shared transaction info, then either uploads it compressed and encoded for
 * microfinance signatures or opens ConfirmAutographActivity. Server replies arrive in
 * handleCommand, and the helper handlers and listeners in this package reach autographView and
 * confirmTextView through their package-private fields.
 */
package com.ixdevo.mach.android.yibaofu.income;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixdevo.android.lepos.LeposEncoder;
import com.ixdevo.mach.android.util.DeviceCallThread;
import com.ixdevo.mach.android.util.ApiResponse;
import com.ixdevo.mach.android.util.PaymentUtils;
import com.ixdevo.mach.android.widget.AutographView;
import com.ixdevo.mach.android.widget.MessageInputDialog;
import com.ixdevo.mach.android.widget.topBar.TopBar;
import com.ixdevo.mach.android.yibaofu.MyActivity;
import com.ixdevo.mach.android.yibaofu.R;
import com.ixdevo.mach.android.yibaofu.cancel.CancelConfirmActivity;
import com.ixdevo.mach.android.yibaofu.mach.MachInfoWebViewActivity;

@SuppressWarnings("deprecation")
public class IncomeInputAutographActivity extends MyActivity {
	private TopBar topBar;
	/**
	 * Package-private so AutographClearHandler and the other helpers can clear it directly.
	 */
	AutographView autographView;
	private Button clearButton;
	private Button transformButton;
	private TextView amountView;
	private TextView cardView;
	/**
	 * Hint over the pad: hidden on touch or by signResultHandler, shown again after each clear.
	 */
	TextView confirmTextView;
	private Handler signResultHandler;

	/**
	 * Run in onCreate before the views are set up, so a bitmap or signature data left from an
	 * earlier transaction is not carried into this one.
	 */
	private void clearSignatureState()
	{
		myApplication.getTransactionInfo().setSignatureBitmap(null);
		myApplication.getTransactionInfo().setSignatureData("");
	}
	
	/**
	 * Title 提示 (notice); the message asks to confirm cancelling the transaction, or the signature
	 * for microfinance usage. The buttons are 确定 (OK) and 返回 (back), and the outcome goes to
	 * CancelDialogResultHandler.
	 */
	final void showCancelConfirm()
	{
		String title = "提示";
		String content = "请确认取消此笔交易";
		if(USAGE_TYPE == USAGE_TYPE_MICROFINANCE_SIGNATURE)
		{
			content = "请确认取消此次签名";
		}
		String leftButtonText = "确定",rightButtonText = "返回";
		new MessageInputDialog(
				_this,R.layout.choose_dialog_with_title,
				new CancelDialogResultHandler(this),
				title, content, null,leftButtonText, rightButtonText).show();
	}
	
	public void initViews() {
		confirmTextView = (TextView) findViewById(R.id.tvConfirmText);
		clearButton = (Button) findViewById(R.id.btnClear);
		transformButton = (Button) findViewById(R.id.btnTransform);
		autographView = (AutographView) findViewById(R.id.autographView);

		amountView = (TextView) findViewById(R.id.tvAmount);
		cardView = (TextView) findViewById(R.id.tvCard);

		amountView.setText(myApplication.getTransactionInfo().getAmountText() + "元");
		cardView.setText("银行卡号:"+PaymentUtils.maskCardNumber(myApplication.getTransactionInfo().getCardId()));
	}

	/**
	 * Needs initViews to have run. The canvas is sized to the full display in pixels, not to the
	 * view itself, and then cleared.
	 */
	public void setupSignature() {
		transformButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		confirmTextView.setOnTouchListener(new AutographTouchListener(this));
		
		autographView.initCanvas(metrics.widthPixels, metrics.heightPixels);
		autographView.clear();
	}

	@Override
	public void handleCommand(ApiResponse response) {
		
		if (response.equalsTag("sendTransactionSign")) {
			// On success, income and application usages move to the receipt and cancellation to
			// the cancel confirmation; this screen finishes on every success, even when no usage
			// matches.
			if (response.getCode() == 0) {

				if(USAGE_TYPE == USAGE_TYPE_INCOME || USAGE_TYPE == USAGE_TYPE_APPLICATION_TRANSACTION) {
					startActivity(IncomeConfirmActivity.class);
				} else if (USAGE_TYPE == USAGE_TYPE_CANCLE_TRANSACTION){
					startActivity(CancelConfirmActivity.class);
				} 
				_this.finish();
			} else {
				PaymentUtils.showResultMessage(this, response);
			}
		}
		else if (response.equalsTag("sendTransactionSignToMicrofinanceServer")) {
			// Microfinance success opens the web view at the sign-done page; this screen is not
			// finished.
			if (response.getCode() == 0) {
				MachInfoWebViewActivity.url = "http://service.vendor.example/sign/done";
				startActivity(MachInfoWebViewActivity.class);//跳入签名成功界面
			} else {
				PaymentUtils.showResultMessage(this, response);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Any result code other than 1 is passed back to the caller and this screen closes; code 1
		// keeps it open with a cleared pad for re-signing.
		if(resultCode != 1)
		{
			setResult(resultCode, data);
			finish();
		}
		else
		{
			autographView.clear();
			confirmTextView.setVisibility(View.VISIBLE);
		}
	}


	@Override
	public void onClick(View view) {
		Bitmap bitmap;
		switch (view.getId()) {
		case R.id.btnClear:
			autographView.clear();
			confirmTextView.setVisibility(View.VISIBLE);
			break;
		case R.id.btnTransform:
			bitmap = autographView.getSignatureBitmap();
			// Checks run in order: no bitmap, then 30 points or fewer (30 fails, 31 passes). The
			// too-simple case clears the pad through AutographClearHandler once the message dialog
			// sends its message.
			if (bitmap == null) {
				PaymentUtils.showMessageDialog(context,
						"签名为空，请您重签！");
			} else if (autographView.getPointCount() <= 30) {
				PaymentUtils.showMessageDialogWithHandler(context,
						"签名过于简单，请您重签！", new AutographClearHandler(this));
			} else {
				// The bitmap is stored before branching, so both paths find it in the transaction
				// info.
				myApplication.getTransactionInfo().setSignatureBitmap(bitmap);
				
				if(USAGE_TYPE == USAGE_TYPE_MICROFINANCE_SIGNATURE)
				{
					String machId = myApplication.getUserInfo().getMachId();
					myApplication.getTransactionInfo().getOrderId();
					// For microfinance the bitmap is compressed, encoded with LeposEncoder and
					// sent with the user's machine ID on a DeviceCallThread; handleCommand checks
					// for the sendTransactionSignToMicrofinanceServer tag.
					byte[] signatureBytes = PaymentUtils.compressBitmapScaled(bitmap);
					String signatureString = LeposEncoder.encode(signatureBytes, 0, signatureBytes.length);
					PaymentUtils.showCancelableProgress(_this,
							getString(R.string.deal_with_title),
							getString(R.string.deal_with_content));
					new DeviceCallThread(device, commHandler,
							"sendTransactionSignToMicrofinanceServer", machId,signatureString).start();
				}
				else
				{
					// Other usages review the signature in ConfirmAutographActivity, passing 10 as
					// the extra argument.
					startActivity(ConfirmAutographActivity.class, new Integer(10));					
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.income_input_autograph);


		topBar = (TopBar) findViewById(R.id.topBar);

		topBar.setListener(new AutographTopBarListener(this));

		// Call types 1 and 2 lock to landscape, following the sensor between the two landscape
		// directions.
		if(device.callType == 2 || device.callType == 1)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}

		// Microfinance shows a back subtitle and the title 请确认签名 (please confirm signature); other
		// usages show the amount with ¥ on the right.
		if(USAGE_TYPE == USAGE_TYPE_MICROFINANCE_SIGNATURE)
		{
			topBar.setSubtitle("返回");
			topBar.setTitle("请确认签名");
		}
		else
		{
			topBar.showBoldRightText("¥" + myApplication.getTransactionInfo().getAmountText());
		}

		clearSignatureState();

		initViews();
		setupSignature();
		
		// Attached after setupSignature has initialised the view; its messages hide the hint.
		signResultHandler = new AutographHintHideHandler(this);
		autographView.setHandler(signResultHandler);

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back asks for cancel confirmation, and true is returned for every key, so all key events
		// are consumed.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			showCancelConfirm();
		}
		
		return true;
	}
}
