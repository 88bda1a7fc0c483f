/*
 * Confirm screen for a net order payment. It shows the order and card details taken from the
 * device, then submits payment in one or two steps. The first press of the pay button sends
 * payForTenpayNetOrder on a DeviceCallThread. If the reply code is -150, the SMS panel appears,
 * and the next press sends the six-character check code as tenpayNetOrderPayCheckCode.
 * handleCommand routes replies by tag to success or failure pages through the shared static
 * MachInfoWebViewActivity.url. Back and the top bar's left button both ask through an exit dialog
 * before leaving.
 */
package com.ixdevo.mach.android.yibaofu.tanpayNetOrderPay;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdevo.android.leshua.Device;
import com.ixdevo.mach.android.util.ApiResponse;
import com.ixdevo.mach.android.util.DeviceCallThread;
import com.ixdevo.mach.android.util.PaymentUtils;
import com.ixdevo.mach.android.widget.MessageInputDialog;
import com.ixdevo.mach.android.widget.topBar.TopBar;
import com.ixdevo.mach.android.yibaofu.MyActivity;
import com.ixdevo.mach.android.yibaofu.R;
import com.ixdevo.mach.android.yibaofu.mach.MachInfoWebViewActivity;

public class PayCenterConfirmPayActivity extends  MyActivity{
	
	private TextView machOrderIdView;
	private TextView goodsNameView;
	private TextView goodsDetailView;
	private TextView amountView;
	private TextView feeAmountView;
	private TextView payAmountView;
	private TextView bankNameView;
	private TextView cardTypeNameView;
	private TextView cardNoView;
	private TextView smsHintView;
	private TextView reCreateCodeView;
	private TextView countView;
	
	
	private Button payButton;
	private Button checkCodeFailButton;
	private View recreateCheckCodeTable;
	private RelativeLayout confirmMsgLayout;
	
	/**
	 * These three are package-visible so PayCenterConfirmInputWatcher can read the input and
	 * toggle the clear controls.
	 */
	EditText checkCodeInput;
	Button clearInputButton;
	ImageView clearInputImage;
	
	/**
	 * Last trimmed check code read from the input when confirming; it is also stored on the
	 * device.
	 */
	private String checkCode;
	private String smsHintText;
	
	private TopBar topBar;
	/**
	 * Device read for display and written with mach ids and check code before each call.
	 */
	private Device payDevice;

	
	  @Override
	  public void onCreate(Bundle savedInstanceState)
	  {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.pay_center_confirm_pay);
	    
	    // Must run before bindViews, because bindViews ends by calling fillPayInfo, which reads
	    // payDevice.
	    payDevice = device.getLeShuaDevice();
	    
	    this.bindViews();
	  }
	  
	  /**
	   * Reveals the SMS panel, which switches onConfirmClicked to the check-code branch, and
	   * builds a masked hint. For "13812345678" the hint shows 138****5678. For "1234" the first
	   * three and last four overlap, giving 123****1234. A null number, or one of three or fewer
	   * characters, falls back to a fully masked number.
	   */
	  private void showCheckCodeSent()
	  {
		  this.confirmMsgLayout.setVisibility(View.VISIBLE);
		  
		  String mobile = payDevice.getCardMobile();
		  if(mobile!=null && mobile.length()>3)
		  {
			  smsHintText = "我们已发送一条短信验证码至您的银行卡开卡手机"+mobile.substring(0, 3)+"****"+mobile.substring(mobile.length()-4, mobile.length())+"。";
		  }
		  else{
			  smsHintText = "我们已发送一条短信验证码至您的银行卡开卡手机***********。";
		  }
		  smsHintView.setText(smsHintText);
		  
		  recreateCheckCodeTable.setVisibility(View.GONE);
	  }
	  
	  
	  
	  
	  /**
	   * Copies device values into the views, adding the localized yuan suffix to amounts. The
	   * order id is strMachID followed directly by strMachOrderID.
	   */
	  private void fillPayInfo()
	  {
		  String yuan = getString(R.string.yuan_text);
		  
		  machOrderIdView.setText(payDevice.strMachID + payDevice.strMachOrderID);
		  
		  String name = payDevice.getGoodsName();
		  goodsNameView.setText(name);
		  
		  // Read from device itself, unlike the other values, which come from payDevice.
		  String detail = device.getGoodsDetail();
		  goodsDetailView.setText(detail);
		  
		  amountView.setText(payDevice.getAmountString() + yuan);
		  
		  // The fee is derived rather than stored: for an amount of 10000 and a pay amount of
		  // 10060, the difference of 60 is passed to fenToYuanDisplay.
		  feeAmountView.setText(PaymentUtils.fenToYuanDisplay(payDevice.getPayAmount() - payDevice.getAmount()) + yuan);
		  
		  payAmountView.setText(payDevice.getPayAmountString() + yuan);
		  
		  bankNameView.setText(payDevice.card_bank_name);
		  cardTypeNameView.setText(payDevice.card_type_name);
		  cardNoView.setText(payDevice.getCardShowIDText());
	  }
	  
	  
	  
	  /**
	   * Looks up all views and hides both clear controls until text is typed. It wires click, text
	   * and top bar listeners, with the pay and clear buttons routed to onClick, then fills the
	   * pay info.
	   */
	  public void bindViews()
	  {
		  machOrderIdView  = (TextView)this.findViewById(R.id.textViewConfirmMachOrderId);
		  
		  goodsNameView  = (TextView)this.findViewById(R.id.textViewConfirmGoodsName);
		  
		  goodsDetailView  = (TextView)this.findViewById(R.id.textViewConfirmGoodsDetail);
		  
		  amountView  = (TextView)this.findViewById(R.id.textViewConfirmAmount);
		  
		  feeAmountView  = (TextView)this.findViewById(R.id.textViewConfirmFeeAmount);
		  
		  payAmountView  = (TextView)this.findViewById(R.id.textViewConfirmPayAmount);
		  
		  bankNameView  = (TextView)this.findViewById(R.id.textViewConfirmBankName);
		  
		  cardTypeNameView  = (TextView)this.findViewById(R.id.textViewConfirmCardTypeName);
		  
		  cardNoView  = (TextView)this.findViewById(R.id.textViewConfirmCardNo);
		  
		  countView  = (TextView)this.findViewById(R.id.textviewPayCenterCount);
		  
		  reCreateCodeView  = (TextView)this.findViewById(R.id.textviewPayCenterReCreateCheckCode);

		  recreateCheckCodeTable = findViewById(R.id.tableLayoutRecreateCheckCode);
		  
		  payButton  = (Button)this.findViewById(R.id.buttonConfirmPay);
		  
		  checkCodeFailButton  = (Button)this.findViewById(R.id.buttonCheckCodeFail);

		  confirmMsgLayout  = (RelativeLayout)this.findViewById(R.id.confirm_msg);
		  
		  smsHintView  = (TextView)this.findViewById(R.id.textviewPayCenterToMobile);
		  
		  clearInputButton = (Button)this.findViewById(R.id.buttonClearInputCheckCode);
		  clearInputButton.setOnClickListener(this);
		  clearInputButton.setVisibility(View.GONE);
		  
		  clearInputImage = (ImageView)this.findViewById(R.id.imageViewClearInputCheckCode);
		  clearInputImage.setVisibility(View.GONE);
		  
		  checkCodeInput = (EditText)this.findViewById(R.id.editTextInputCheckCode);
		  checkCodeInput.addTextChangedListener(new PayCenterConfirmInputWatcher(this));
		  
		  payButton.setOnClickListener(this);
		  
		  topBar = (TopBar)this.findViewById(R.id.topBar);
		  topBar.setListener(new PayCenterConfirmTopBarListener(this));
		  
		  this.fillPayInfo();
	  }
	  
	  
	  
	  /**
	   * Dispatches by view id. Clearing the check code fires the watcher, which then hides the
	   * clear controls again.
	   */
	  @Override
	  public void onClick(View view)
	  {
		  switch(view.getId())
		  {
		    case R.id.buttonConfirmPay:
		    	this.onConfirmClicked();
		    	break;
		    case R.id.buttonClearInputCheckCode:
		    	checkCodeInput.setText("");
		    	break;
		  }
	  }
	  
	  
	  /**
	   * The SMS panel's visibility chooses the step. When it is visible, a check code is expected;
	   * otherwise the order payment request is sent.
	   */
	  private void onConfirmClicked()
	  {
		  if(confirmMsgLayout.getVisibility() == View.VISIBLE)
		  {
			  checkCode = checkCodeInput.getText().toString().trim();
			  
			  // Exactly six characters are required after trimming. "12345" or "1234567" shows the
			  // check_code_is_null message and refocuses the input without sending anything.
			  if(checkCode.length() != 6)
			  {
				  PaymentUtils.showMessageDialog(this, this.getString(R.string.check_code_is_null));
				  checkCodeInput.requestFocus();
			  }
			  else{
				  // The flag and code are stored on the device before the call thread starts,
				  // under the tag that handleCommand matches.
				  payDevice.setHaveCheckCode(true);
				  payDevice.setCheckCode(checkCode);
				  PaymentUtils.showCancelableProgress(_this, _this.getString(R.string.deal_with_title), _this.getString(R.string.deal_with_content));
				  (new DeviceCallThread(device, commHandler, "tenpayNetOrderPayCheckCode")).start();
			  }
		  }
		  else{
			  // The strMach* values are copied into the device through its setters before the
			  // payment call.
			  payDevice.setMachID(payDevice.strMachID);
			  payDevice.setMachOrderID(payDevice.strMachOrderID);
			  PaymentUtils.showCancelableProgress(_this, _this.getString(R.string.commit_title), _this.getString(R.string.commit_content));
			  (new DeviceCallThread(device, commHandler, "payForTenpayNetOrder")).start();
		  }
		  
	  }
	  
	  
	  @Override
	  public void handleCommand(ApiResponse response)
	  {
		  // Replies are told apart by tag; a reply with any other tag is ignored.
		  if(response.equalsTag("payForTenpayNetOrder"))
		  {
			  // The transaction id is stored whatever the reply code, including -150.
			  String transid = response.getString("transaction_id");
			  payDevice.transactionID = transid;
			  
			  // -150: an SMS check code has to be entered before paying
			  if(response.getCode() == -150)
				  this.showCheckCodeSent();
			  else
				  this.handlePayResponse(response);
		  }
		  else if(response.equalsTag("tenpayNetOrderPayCheckCode"))
		  {
			  this.handleCheckCodeResponse(response);
		  }
	  }
	  
	  
	  /**
	   * Code 0 opens the success page. Any other code shows the result message together with a
	   * handler that opens the fail page.
	   */
	  protected void handlePayResponse(ApiResponse response)
	  {
		  if(response.getCode() == 0)
		  {
			  MachInfoWebViewActivity.url = MyActivity.tenpayPayContentPaySuccessUrl;
			  this.startActivity(MachInfoWebViewActivity.class);
			  // Returning here keeps a successful payment from also showing the failure message.
			  return;
		  }
		  
		  PaymentUtils.showResultMessageWithHandler(context, response, new PayCenterConfirmPayFailHandler(this));
	  }
	  
	  
	  /**
	   * Success follows the same path as handlePayResponse. Code -8000099 gets the no-op handler,
	   * so the confirm screen stays in place. Every other failing code gets the handler that opens
	   * the fail page.
	   */
	  protected void handleCheckCodeResponse(ApiResponse response)
	  {
		  if(response.getCode() == 0)
		  {
			  MachInfoWebViewActivity.url = MyActivity.tenpayPayContentPaySuccessUrl;
			  this.startActivity(MachInfoWebViewActivity.class);
		  }
		  else {
			  if(response.getCode() == -8000099)
			    PaymentUtils.showResultMessageWithHandler(context, response, new PayCenterConfirmNoopHandler(this));
			  else
			    PaymentUtils.showResultMessageWithHandler(context, response, new PayCenterConfirmCheckCodeFailHandler(this));
		  }
		  
	  }
	  
	  
	  @Override
	  public boolean onKeyDown(int keyCode, KeyEvent event)
	  {
	    // Back asks before leaving. True is returned for every key, so all keys
	    // are consumed here.
	    if (keyCode == KeyEvent.KEYCODE_BACK)
	    	this.showExitDialog();
	    
	    return true;
	  }
	  
	  /**
	   * Package-visible so the top bar listener can call it. The dialog receives the login
	   * handler, whose message with what 1 opens the login activity.
	   */
	  final void showExitDialog()
	  {
	    MessageInputDialog exitDialog = new MessageInputDialog(this._this, R.layout.choose_dialog_with_title, new PayCenterConfirmLoginHandler(this), "提示", "支付尚未完成，现在返回将放弃支付，确定放弃？", null, "确定", "取消");
	    exitDialog.show();
	  }

}
