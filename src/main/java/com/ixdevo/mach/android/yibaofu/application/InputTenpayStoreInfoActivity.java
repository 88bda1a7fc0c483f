/*
 * Collects an account ID, holder name, amount and notify mobile for a top-up, checks them on
 * screen, then runs a chain of three background device calls before showing a confirmation dialog.
 * validateAndSubmit stores the inputs on the shared device object and starts the first call.
 * handleCommand routes each tagged response, and each successful step starts the next: the
 * ID-and-name check, then the preordain order (which overwrites the amounts with the server's),
 * then the order creation, whose IDs are saved before the dialog appears. onPause keeps the
 * read-me checkbox state per user name in preferences, and initViews restores it when the screen
 * is created.
 */
package com.ixdevo.mach.android.yibaofu.application;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdevo.mach.android.util.ApiResponse;
import com.ixdevo.mach.android.util.DeviceCallThread;
import com.ixdevo.mach.android.util.PaymentUtils;
import com.ixdevo.mach.android.widget.ApplicationConfirmDialog;
import com.ixdevo.mach.android.widget.topBar.TopBar;
import com.ixdevo.mach.android.yibaofu.MyActivity;
import com.ixdevo.mach.android.yibaofu.R;
import com.ixdevo.mach.android.yibaofu.bean.AppFeeItem;
import com.ixdevo.mach.android.yibaofu.bean.ApplicationCofirmDialogShowItem;
import com.ixdevo.mach.android.yibaofu.bean.LeshuaCreateLeposOrderResultBean;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class InputTenpayStoreInfoActivity extends MyActivity {
    /**
     * Last values read from the three inputs by validateAndSubmit or onPause; restoreInputs writes
     * them back into the boxes, and showConfirmDialog displays account and holderName.
     */
    private String account;
    private String holderName;
    private String amountText;

    EditText tenpayIdInput;
    EditText tenpayNameInput;
    EditText amountInput;
    private Button submitButton;
    ImageView clearIdImage;
    Button clearIdButton;
    ImageView clearNameImage;
    Button clearNameButton;
    ImageView clearAmountImage;
    Button clearAmountButton;
    private CheckBox readMeCheckBox;
    /**
     * Mirror of the checkbox, refreshed from it before each use and saved under a per-user key in
     * onPause.
     */
    private boolean readMeChecked;
    private Button changeReadMeButton;
    private TopBar topBar;
    /**
     * Mobile number with dashes removed; it is set once validation reaches the mobile checks and
     * is later shown in the confirm dialog.
     */
    private String receiveMobile;
    EditText mobileInput;
    ImageView clearMobileImage;
    Button clearMobileButton;
    
    /**
     * Fee and limit settings for this application; initViews substitutes built-in defaults when
     * the app config has none.
     */
    private AppFeeItem feeItem;
    private TextView feeTipView;
    
    /**
     * Second step of the chain: code 0 means the ID and name passed, so the preordain order is
     * requested; any other code is shown to the user and the chain stops.
     */
    private void handleCheckResult(ApiResponse apiResponse)
    {
    	if(apiResponse.getCode() == 0)
    	{
    		createPreordainOrder();
    	}
    	else
    	{
    		PaymentUtils.showResultMessage(this, apiResponse);
    	}
    }
    
    private void showFeeTip()
    {
    	if(feeItem != null)
    	{
    		feeTipView.setText(feeItem.getNotify_msg());
    	}
    }
    
    /**
     * Last step: on success with a result bean, the pay order ID and merchant ID are copied to
     * both the application's transaction info and the device before the confirm dialog opens; a
     * missing bean or a nonzero code shows the response message instead.
     */
    private void handleOrderResult(ApiResponse apiResponse)
    {
    	if(apiResponse.getCode() == 0)
    	{
    		LeshuaCreateLeposOrderResultBean result = (LeshuaCreateLeposOrderResultBean)apiResponse.getBean();
    		if(result != null)
    		{
    	    	myApplication.getTransactionInfo().setPayOrderId(result.getPayorder_id());
    	    	myApplication.getTransactionInfo().setMerchantId(result.getMerchant_id());
    	    	
    	    	device.setLeposMachId(result.getMerchant_id());
    	    	device.setLeposMachOrderId(result.getPayorder_id());
    	    	
    	    	showConfirmDialog();
    		}
    		else
    		{
    			PaymentUtils.showResultMessage(_this, apiResponse);
    		}
    	}
    	else
    	{
    		PaymentUtils.showResultMessage(_this, apiResponse);
    	}
    }
    
    /**
     * Copies the held field values back into the edit boxes; initViews calls it after the text
     * watchers are attached, so those writes reach the watchers.
     */
    private void restoreInputs()
    {
    	tenpayIdInput.setText(account);
    	tenpayNameInput.setText(holderName);
    	amountInput.setText(amountText);
    }
    
    /**
     * Runs the checks in a fixed order and stops at the first failure, showing its message and
     * focusing the offending control: account, name, amount present, amount format and limit,
     * read-me checked, then mobile. Only when all of them pass are the values written to the
     * device and the remote ID-and-name check started.
     */
    private void validateAndSubmit()
    {
       	
    	try
    	{
        	// Hides the soft keyboard only when a focused view with a window token exists, since
        	// the token is needed to address the input method.
        	if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) 
        	{
        	    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
        	}

		account = tenpayIdInput.getText().toString().trim();
		if(account.length() == 0)
		{
			PaymentUtils.showMessageDialog(this, getString(R.string.account_is_null));
			tenpayIdInput.requestFocus();
		}
		else
		{
			holderName = tenpayNameInput.getText().toString().trim();
			if(holderName.length() == 0)
			{
				PaymentUtils.showMessageDialog(this, getString(R.string.name_is_null));
				tenpayNameInput.requestFocus();
			}
			else
			{
				amountText = amountInput.getText().toString().trim();
				if(amountText.length() == 0)
				{
					PaymentUtils.showMessageDialog(this, getString(R.string.amount_is_null));
					amountInput.requestFocus();
				}
				else
				{
					// checkAmountLimit checks the text against feeItem; -1 selects the format
					// message, -2 the limit message, and any other value passes.
					int tempIntAmount = PaymentUtils.checkAmountLimit(amountText, feeItem);
					if(tempIntAmount == -1)
					{
						PaymentUtils.showMessageDialog(this, getString(R.string.amount_format_error));
						amountInput.requestFocus();
					}
					else if(tempIntAmount == -2)
					{
						PaymentUtils.showMessageDialog(this, getString(R.string.amount_limit));
						amountInput.requestFocus();
					}
					else
					{
						readMeChecked = readMeCheckBox.isChecked();
						if(!readMeChecked)
						{
							PaymentUtils.showMessageDialog(this, getString(R.string.must_read_tenpay_readme_first));
							readMeCheckBox.requestFocus();
						}
						else
						{
							// Accepts 11 digits starting with 13 through 18; for example
							// "158-0000-0000" becomes "15800000000" once dashes are removed and
							// matches. The length check before the pattern gives the same message,
							// so the user cannot tell the two failures apart.
							Pattern p = Pattern.compile("^(13[0-9]|14[0-9]|15[0-9]|16[0-9]|17[0-9]|18[0-9])\\d{8}$");
							receiveMobile = mobileInput.getText().toString().trim();
							receiveMobile = receiveMobile.replace("-", "");

					    	if(receiveMobile.length() != 11)
					    	{
					    		PaymentUtils.showMessageDialog(this, getString(R.string.recive_mobile_not_right));
					    		mobileInput.requestFocus();
					    	}
					    	else if(! p.matcher(receiveMobile).matches())
					    	{
					    		PaymentUtils.showMessageDialog(this, getString(R.string.recive_mobile_not_right));
					    		mobileInput.requestFocus();
					    	}
							else
							{
								device.setStoreApplicationUserID(account);
								device.setStoreApplicationUserName(holderName);

								// The amount is stored as an integer from yuanStringToFen, and the
								// transfer deep amount is ten times it, e.g. 1050 gives 10500. The
								// pay amount starts at 0 until the preordain response replaces it.
								int tempAmount = PaymentUtils.yuanStringToFen(amountText);
								device.setAmount(tempAmount);
								device.setAmountString(PaymentUtils.fenToYuanDisplay(tempAmount));
								
								device.setTransferAmount(tempAmount);
								device.setTransferDeepAmount(tempAmount * 10);
								device.setPayAmount(0);
								device.setPayAmountString(PaymentUtils.fenToYuanDisplay(0));
								
								device.setGoodsName("财付通充值");
								device.setGoodsDetail(account + holderName);
								device.setGoodsProvider(account);
								device.setPinPadPayNotifyMobile(receiveMobile);

								PaymentUtils.showCancelableProgress(this, getString(R.string.user_idname_check_title), getString(R.string.user_idname_check_content));
								// The tag passed here is what handleCommand matches to route the
								// response to handleCheckResult.
								new DeviceCallThread(device, commHandler, "checkTenpayIDAndName", account, holderName).start();
							}
						}
					}
				}
			}
		}
    	}
    	catch(Exception e){}
	}
    
    /**
     * Its response comes back under the "createUserNetPreordainOrder" tag, which handleCommand
     * uses to set the server amounts.
     */
    private void createPreordainOrder()
    {
    	PaymentUtils.showCancelableProgress(_this, getString(R.string.deal_with_title), getString(R.string.deal_with_content));
    	new DeviceCallThread(device, commHandler, "createUserNetPreordainOrder").start();
    }
    
    ApplicationConfirmDialog confirmDialog;
    /**
     * Builds five label/value rows: account, name, mobile, amount and fee; the two money rows use
     * value show type 1 and the rest 0. The fee is pay amount minus amount, both taken from the
     * preordain response; e.g. pay 1015 and amount 1000 give 15, shown through fenToYuanDisplay
     * with the currency suffix. Any earlier dialog is dismissed first, so only one is ever held.
     */
    private void showConfirmDialog()
    {
    	List<ApplicationCofirmDialogShowItem> items = new ArrayList<ApplicationCofirmDialogShowItem>();
    	
		ApplicationCofirmDialogShowItem temp = new ApplicationCofirmDialogShowItem();
		temp.setName("财付通账号：");
		temp.setName_show_type(0);
		temp.setValue(account);
		temp.setValue_show_type(0);
		items.add(temp);
		
    	temp = new ApplicationCofirmDialogShowItem();
		temp.setName("姓名：");
		temp.setName_show_type(0);
		temp.setValue(holderName);
		temp.setValue_show_type(0);
		items.add(temp);

		temp = new ApplicationCofirmDialogShowItem();
		temp.setName("手机号码：");
		temp.setName_show_type(0);
		temp.setValue(receiveMobile);
		temp.setValue_show_type(0);
		items.add(temp);

		temp = new ApplicationCofirmDialogShowItem();
		temp.setName("充值金额：");
		temp.setName_show_type(0);
		temp.setValue(device.getAmountString() + "元");
		temp.setValue_show_type(1);
		items.add(temp);

		temp = new ApplicationCofirmDialogShowItem();
		temp.setName("手续费：");
		temp.setName_show_type(0);
		temp.setValue(PaymentUtils.fenToYuanDisplay(device.getPayAmount() - device.getAmount()) + "元");
		temp.setValue_show_type(1);
		items.add(temp);
    	
    	if(confirmDialog != null)
    	{
    		confirmDialog.dismiss();
    		confirmDialog = null;
    	}
    	confirmDialog = new ApplicationConfirmDialog(this, items, new TenpayStoreInfoHandler(this));
    	
    	confirmDialog.show();

    	
    }
	/**
	 * Sets application ID "19" on the device and looks up its fee item; if none is configured,
	 * defaults with lower limit "100", upper limit "300000" and a fixed notice are used.
	 */
	public void initViews() {
		device.setStoreApplicationID("19");
		feeItem = myApplication.getAppFeeConfig().getFeeItemByApplicationId("19");
		if(feeItem == null)
		{
			feeItem = new AppFeeItem();
			feeItem.setLower_limit("100");
			feeItem.setUpper_limit("300000");
			feeItem.setNotify_msg("将收取您每笔1%~1.5%的手续费，最低2元。");
		}
		

		// The preference key joins a fixed prefix with the current user name, so each user keeps a
		// separate choice; onPause writes the same key.
		readMeChecked = settingsForNormal.getBoolean("select_tenpay_checkbox_" + myApplication.getUserInfo().getUserName(), false);
		
		readMeCheckBox = (CheckBox)findViewById(R.id.checkBoxReadMe);
		readMeCheckBox.setChecked(readMeChecked);
		
		tenpayIdInput = (EditText)findViewById(R.id.editTextInputTenpayID);
		tenpayNameInput = (EditText)findViewById(R.id.editTextInputTenpayName);
		amountInput = (EditText)findViewById(R.id.editTextInputAmount);
		submitButton = (Button)findViewById(R.id.buttonInputTenpayInfo);
		feeTipView = (TextView)findViewById(R.id.textViewTenpayStoreFeeTip);
		// The hint shows the fee item's upper limit through fenToYuanDisplay; an unparsable limit
		// leaves it at "3000".
		String tempAmountLimit = "3000";
		if(feeItem != null)
		{
			try
			{
				int tempInt = Integer.parseInt(feeItem.getUpper_limit());
				tempAmountLimit = PaymentUtils.fenToYuanDisplay(tempInt);
			}
			catch(Exception e)
			{}
		}
		amountInput.setHint("金额不超过" + tempAmountLimit + "元");

		submitButton.setOnClickListener(this);
		
		changeReadMeButton = (Button)findViewById(R.id.buttonChangeCheckBoxReadMe);
		changeReadMeButton.setOnClickListener(this);
		clearIdButton = (Button)findViewById(R.id.buttonClearInputTenpayID);
		// The clear buttons and icons for ID, name and amount start hidden; the mobile ones are
		// left as the layout sets them.
		clearIdButton.setVisibility(View.GONE);
		clearIdButton.setOnClickListener(this);
		clearNameButton = (Button)findViewById(R.id.buttonClearInputTenpayName);
		clearNameButton.setVisibility(View.GONE);
		clearNameButton.setOnClickListener(this);
		clearAmountButton = (Button)findViewById(R.id.buttonClearInputAmount);
		clearAmountButton.setVisibility(View.GONE);
		clearAmountButton.setOnClickListener(this);
		
		clearIdImage = (ImageView)findViewById(R.id.imageViewClearInputTenpayID);
		clearIdImage.setVisibility(View.GONE);
		clearNameImage = (ImageView)findViewById(R.id.imageViewClearInputTenpayName);
		clearNameImage.setVisibility(View.GONE);
		clearAmountImage = (ImageView)findViewById(R.id.imageViewClearInputAmount);
		clearAmountImage.setVisibility(View.GONE);
		
		tenpayIdInput.addTextChangedListener(new StoreInfoTextWatcher1(this));
		
		tenpayNameInput.addTextChangedListener(new StoreInfoTextWatcher2(this));
		
		amountInput.addTextChangedListener(new StoreInfoTextWatcher3(this));
		
		mobileInput = (EditText)findViewById(R.id.editTextInputReceiveMobile);
		clearMobileImage = (ImageView)findViewById(R.id.imageViewClearInputReceiveMobile);
		clearMobileButton = (Button)findViewById(R.id.buttonClearInputReceiveMobile);
		clearMobileButton.setOnClickListener(this);
		
		mobileInput.addTextChangedListener(new StoreInfoTextWatcher4(this));
		
		restoreInputs();
		
		showFeeTip();
	}

	/**
	 * Routes responses by tag. In the preordain branch, transfer amount and amount both come from
	 * "product_amount" and the pay amount from "amount". Any parse failure leaves all three at 0,
	 * because the later ones were never assigned and the catch resets the earlier ones. On success
	 * these values replace the ones set in validateAndSubmit, and the order-creation call starts.
	 */
	@Override
	public void handleCommand(ApiResponse apiResponse) {

		if(apiResponse.getTag().equals("checkTenpayIDAndName"))
		{
			handleCheckResult(apiResponse);
		}
		else if(apiResponse.equalsTag("createUserNetPreordainOrder"))
		{
			if(apiResponse.getCode() == 0)
			{
				String machID = apiResponse.getString("merchant_uid");
				String machOrderID = apiResponse.getString("merchant_order_id");
				String transAmount = apiResponse.getString("product_amount");
				String payAmount = apiResponse.getString("amount");
				String payOrderIdString = apiResponse.getString("pay_order_id");
				String pay_amount = apiResponse.getString("product_amount");
				
				int tempTransAmount = 0;
				int tempPayAmount = 0;
				int tempAmount = 0;
				
				try
				{
					tempTransAmount = Integer.parseInt(transAmount);
					tempPayAmount = Integer.parseInt(payAmount);
					tempAmount = Integer.parseInt(pay_amount);
				}
				catch(Exception e)
				{
					tempPayAmount = 0;
					tempTransAmount = 0;
				}
				
				device.setAmount(tempAmount);
				device.setAmountString(PaymentUtils.fenToYuanDisplay(tempAmount));
				device.setMachID(machID);
				device.setMachOrderID(machOrderID);
				
				device.setTransferAmount(tempTransAmount);
				device.setTransferDeepAmount(tempTransAmount * 10);
				device.setPayAmount(tempPayAmount);
				device.setPayAmountString(PaymentUtils.fenToYuanDisplay(tempPayAmount));
				
				device.setLeshuaPayOrderId(payOrderIdString);
				
				PaymentUtils.showCancelableProgress(this, getString(R.string.deal_with_title), getString(R.string.deal_with_content));
				new DeviceCallThread(device, commHandler, "leshuaCreateLeposOrder").start();
				
			}
			else
			{
				PaymentUtils.showResultMessage(context, apiResponse);
			}
		}
		else if(apiResponse.equalsTag("leshuaCreateLeposOrder"))
		{
			handleOrderResult(apiResponse);
		}
	}

	/**
	 * Each clear button empties its own box, the read-me button flips the checkbox, and the submit
	 * button runs validateAndSubmit; other IDs are ignored.
	 */
	@Override
	public void onClick(View v) {

		switch(v.getId())
		{
			case R.id.buttonClearInputReceiveMobile:
				mobileInput.setText("");
				break;
			case R.id.buttonClearInputAmount:
				amountInput.setText("");
				break;
			case R.id.buttonChangeCheckBoxReadMe:
				readMeChecked = readMeCheckBox.isChecked();
				if(readMeChecked)
				{
					readMeCheckBox.setChecked(false);
				}
				else
				{
					readMeCheckBox.setChecked(true);
				}
				break;
			case R.id.buttonClearInputTenpayID:
				tenpayIdInput.setText("");
				break;
			case R.id.buttonClearInputTenpayName:
				tenpayNameInput.setText("");
				break;
			case R.id.buttonInputTenpayInfo:
				validateAndSubmit();
				break;
			default:
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.input_tenpay_store_info);
		topBar = (TopBar)this.findViewById(R.id.topBar);
		topBar.setListener(new TenpayTopBarListener(this));
		initViews();
	}

	/**
	 * Captures the current inputs into the fields and commits the checkbox state under the
	 * per-user key that initViews reads; commit writes synchronously before onPause returns.
	 */
	@Override
	public void onPause() {
		super.onPause();
		
		SharedPreferences.Editor editor = settingsForNormal.edit();
		
		account = tenpayIdInput.getText().toString().trim();
		holderName = tenpayNameInput.getText().toString().trim();
		amountText = amountInput.getText().toString().trim();
		readMeChecked = readMeCheckBox.isChecked();

		editor.putBoolean("select_tenpay_checkbox_" + myApplication.getUserInfo().getUserName(), readMeChecked);
		
		editor.commit();
	}


}
