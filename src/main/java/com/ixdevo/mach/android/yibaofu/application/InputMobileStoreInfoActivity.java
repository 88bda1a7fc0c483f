/*
 * Runs a mobile top-up flow: the user enters a phone number and picks a top-up amount from a list
 * fetched from the server, and the order is then created in two server steps before a confirmation
 * dialog is shown. Background calls go through DeviceCallThread with a tag such as
 * "getMobileStorePreferentialInfo", "createMobileStoreOrder" or "leshuaCreateLeposOrder", and
 * handleCommand routes each reply by that same tag. The shared device object gathers order fields
 * at each step. The price list fills preferentialItems and amountLabels, which share one index,
 * selectedIndex.
 */
package com.ixdevo.mach.android.yibaofu.application;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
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
import com.ixdevo.mach.android.yibaofu.bean.ApplicationCofirmDialogShowItem;
import com.ixdevo.mach.android.yibaofu.bean.LeshuaCreateLeposOrderResultBean;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InputMobileStoreInfoActivity extends MyActivity {

	public final int[] amountOptions = {3000, 5000, 10000, 30000, 50000};
	/**
	 * Picker labels, one per entry of preferentialItems and in the same order, so a picker index
	 * can be used on both; null until the first price list arrives.
	 */
	private String[] amountLabels;
	/**
	 * Index into both amountLabels and preferentialItems; submitMobileOrder checks it against
	 * preferentialItems before use.
	 */
	public int selectedIndex = 0;
	ApplicationConfirmDialog confirmDialog;
	private TopBar topBar;
	/**
	 * Pairs of (base price, actual price) parsed from the server's "query_result"; cleared and
	 * rebuilt on each price-list reply.
	 */
	public ArrayList<IntegerPair> preferentialItems = new ArrayList<>();
	/**
	 * When true, a price-list reply opens the picker at once; otherwise the reply only selects the
	 * first entry.
	 */
	private boolean showAmountPicker = false;
	private TextView amountTextView;
	private Button selectAmountButton;
	/**
	 * Last number read from the input, kept across onPause and used for the confirmation dialog's
	 * first row.
	 */
	public String mobileNumber;

	EditText mobileInput;
	ImageView clearImage;
	Button clearButton;
	private Button inputButton;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.input_mobile_store_info);

		selectedIndex = 0;

		topBar = (TopBar)findViewById(R.id.topBar);
		topBar.setListener(new MobileTopBarListener(this));

		initViews();

	}

	@Override
	public void onPause(){
		super.onPause();
		// Saves the typed number so restoreState can put it back into the input.
		mobileNumber = this.mobileInput.getText().toString().trim();
	}

	private void setSelectedAmount(int index) {
		selectedIndex = index;
		
		// Changes the label only when the index lies inside amountLabels, so an early call before
		// the list loads just stores the index.
		if (amountLabels != null &&
			selectedIndex < amountLabels.length &&
			selectedIndex >= 0 &&
			amountLabels[selectedIndex] != null) {
			amountTextView.setText(amountLabels[selectedIndex]);
		}
	}

	private void handleLeshuaOrderResult(ApiResponse apiResponse) {

		// Success needs both code 0 and a non-null bean; in every other case the server message is
		// shown and no dialog opens.
		if(apiResponse.getCode() == 0){

			LeshuaCreateLeposOrderResultBean bean = (LeshuaCreateLeposOrderResultBean)apiResponse.getBean();
			if(null != bean){

				// The pay order id and merchant id are written to both the transaction info and
				// the device before the dialog is built.
				myApplication.getTransactionInfo().setPayOrderId(bean.getPayorder_id());
				myApplication.getTransactionInfo().setMerchantId(bean.getMerchant_id());

				device.setLeposMachId(bean.getMerchant_id());
				device.setLeposMachOrderId(bean.getPayorder_id());

				showConfirmDialog();

			} else {
				//说明下订单失败
				PaymentUtils.showResultMessage(_this, apiResponse);
			}

		}

		else{
			PaymentUtils.showResultMessage(_this, apiResponse);
		}

	}

	/**
	 * Reads the string two fields at a time and recurses on the rest. For example,
	 * "3000|2990|5000|4980" gives (3000,2990) and then (5000,4980), and the last call on "4980"
	 * stops because it has no '|'. A trailing "5000|" gives (5000,5000). An odd final field with
	 * no '|' after it, such as "5000" in "3000|2990|5000", is dropped. A non-numeric field throws
	 * NumberFormatException.
	 */
	private void parsePreferentialInfo(String preferentialInfo){

		//格式：基础价|实际价|基础价|实际价...

		if(preferentialInfo.contains("|")){

			IntegerPair integerPair = new IntegerPair(this);
			integerPair.first = Integer.valueOf(preferentialInfo.substring(0, preferentialInfo.indexOf("|")));
			preferentialInfo = preferentialInfo.substring(preferentialInfo.indexOf("|") + 1);
			if(preferentialInfo.contains("|")){
				integerPair.second = Integer.valueOf(preferentialInfo.substring(0, preferentialInfo.indexOf("|")));
				preferentialInfo = preferentialInfo.substring(preferentialInfo.indexOf("|") + 1);
			}
			else if(preferentialInfo.length() > 0){
				integerPair.second = Integer.valueOf(preferentialInfo);
			}
			else{
				integerPair.second = integerPair.first;
			}
			preferentialItems.add(integerPair);

			parsePreferentialInfo(preferentialInfo);

		}

	}

	public void initViews() {

		// Initial application id; a successful createMobileStoreOrder reply replaces it with the
		// server's "application_id".
		device.setStoreApplicationID("16");

		mobileInput = (EditText)findViewById(R.id.editTextInputMobile);
		clearImage = (ImageView)findViewById(R.id.imageViewClearInputMobile);
		clearButton = (Button)findViewById(R.id.buttonClearInputMobile);
		clearButton.setOnClickListener(this);
		// Both clear controls start hidden.
		clearImage.setVisibility(View.GONE);
		clearButton.setVisibility(View.GONE);
		inputButton = (Button)findViewById(R.id.buttonInputMobileStoreInfo);
		inputButton.setOnClickListener(this);

		amountTextView = (TextView) findViewById(R.id.textViewShowAmount);
		selectAmountButton = (Button) findViewById(R.id.buttonSelectMobileAmount);
		selectAmountButton.setOnClickListener(this);

		mobileInput.addTextChangedListener(new MobileNumberWatcher(this));

		// Refills the views from the fields; the price list is fetched only when no labels are
		// cached yet.
		restoreState();
	}

	private void restoreState() {
		mobileInput.setText(mobileNumber);

		setSelectedAmount(selectedIndex);

		if(amountLabels == null || amountLabels.length == 0){
			PaymentUtils.showCancelableProgress(_this, this.getString(R.string.deal_with_title), this.getString(R.string.deal_with_content));
			new DeviceCallThread(device, commHandler, "getMobileStorePreferentialInfo").start();
		}

	}

	private void clearConfirmInput(){
	}

	@Override
	public void onClick(View view){

		switch(view.getId()){
		case R.id.buttonClearInputMobile:
			mobileInput.setText("");
			break;
		case R.id.buttonClearInputConfirmMobile:
			clearConfirmInput();
			break;
		case R.id.buttonInputMobileStoreInfo:
			submitMobileOrder();
			break;
		case R.id.buttonSelectMobileAmount:
			// With no labels loaded, tapping the picker button fetches the list instead; because
			// showAmountPicker decides what the reply does, the user may need to tap again.
			if (amountLabels != null && amountLabels.length != 0) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putBoolean("flagShowImage", false); //是否显示图片
				bundle.putStringArray("dataArray", amountLabels);
				bundle.putString("titleName", "选择充值金额");
				intent.putExtras(bundle);
				intent.setClass(this, SelectChooseItemActivity.class);
				// Request code 10 is matched in onActivityResult.
				this.startActivityForResult(intent, 10);
			} else {
				PaymentUtils.showCancelableProgress(_this, this.getString(R.string.deal_with_title), this.getString(R.string.deal_with_content));
				new DeviceCallThread(device, commHandler, "getMobileStorePreferentialInfo").start();
			}
			break;
		}

	}

	private void submitMobileOrder(){

		//隐藏软键盘
		if(this.getCurrentFocus() != null && this.getCurrentFocus().getWindowToken() != null)((InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

		mobileNumber = mobileInput.getText().toString().trim();
		// Hyphens are dropped before checking, so "138-0013-8000" becomes "13800138000" and passes
		// both checks.
		mobileNumber = mobileNumber.replace("-", "");

		if(mobileNumber.length() != 11){
			PaymentUtils.showMessageDialog(this, this.getString(R.string.mobile_not_right));
			mobileInput.requestFocus();
			return;
		}
		// Requires 11 digits that start with 13 to 18, each followed by any digit.
		Pattern pattern = Pattern.compile("^(13[0-9]|14[0-9]|15[0-9]|16[0-9]|17[0-9]|18[0-9])\\d{8}$");
		Matcher matcher = pattern.matcher(mobileNumber);
		if(false == matcher.matches()){
			PaymentUtils.showMessageDialog(this, this.getString(R.string.mobile_not_right));
			mobileInput.requestFocus();
			return;
		}

		// The number is used as both the user id and the user name for the order.
		device.setStoreApplicationUserID(mobileNumber);
		device.setStoreApplicationUserName(mobileNumber);

		// If the list is not loaded or the index is out of range, the list is fetched again and
		// the submit stops; the user must submit again once it arrives.
		if (selectedIndex < 0 || selectedIndex >= this.preferentialItems.size()) {
			PaymentUtils.showCancelableProgress(_this, this.getString(R.string.deal_with_title), this.getString(R.string.deal_with_content));
			new DeviceCallThread(device, commHandler, "getMobileStorePreferentialInfo").start();
			return;
		}
		// The base price (first) is charged at this point; the server reply to
		// createMobileStoreOrder replaces these amounts.
		int amount = this.preferentialItems.get(selectedIndex).first;

		device.setAmount(amount);
		device.setAmountString(PaymentUtils.fenToYuanDisplay(amount));

		// Transfer amounts start at zero and are set from the order reply.
		device.setTransferAmount(0);
		device.setTransferDeepAmount(0);
		device.setPayAmount(amount);
		device.setPayAmountString(PaymentUtils.fenToYuanDisplay(amount));

		device.setGoodsName("手机充值");
		device.setGoodsDetail(mobileNumber);
		device.setGoodsProvider("示例商贸集团");

		device.setPinPadPayNotifyMobile(mobileNumber);

		PaymentUtils.showCancelableProgress(_this, this.getString(R.string.deal_with_title), this.getString(R.string.deal_with_content));

		new DeviceCallThread(device, commHandler, "createMobileStoreOrder").start();

	}

	@Override
	public void handleCommand(ApiResponse apiResponse){

		if(apiResponse.equalsTag("createMobileStoreOrder")){

			if(apiResponse.getCode() != 0){
				//说明下订单失败
				PaymentUtils.showResultMessage(context, apiResponse);
			}

			else{

				String machID = apiResponse.getString("mach_id");
				String machOrderID = apiResponse.getString("mach_order_id");
				String transferAmountInPaysvrString = apiResponse.getString("transfer_amount");
				String payAmountInPaysvrString = apiResponse.getString("amount");
				String paysvrGoodsName = apiResponse.getString("goods_name");
				String paysvrGoodsDetail = apiResponse.getString("goods_detail");
				String paysvrGoodsProvider = apiResponse.getString("goods_provider");
				String paysvrApplicationID = apiResponse.getString("application_id");
				String paysvPayOrderID = apiResponse.getString("pay_order_id");
				String amountStringForDialog = apiResponse.getString("product_amount");

				// If any of the three parses fails, including a null field, all three values end
				// up 0. A failure at transfer leaves none parsed. A failure at amount or
				// product_amount resets the values parsed before it.
				int transferAmountInPaysvr = 0, payAmountInPaysvr = 0, amountInPaysvr = 0;
				try{
					transferAmountInPaysvr = Integer.parseInt(transferAmountInPaysvrString);
					payAmountInPaysvr = Integer.parseInt(payAmountInPaysvrString);
					amountInPaysvr = Integer.parseInt(amountStringForDialog);
				}
				catch(Exception e){
					payAmountInPaysvr = 0;
					transferAmountInPaysvr = 0;
				}

				// The server's product_amount replaces the locally chosen amount, so the dialog
				// shows what the server returned.
				device.setAmount(amountInPaysvr);
				device.setAmountString(PaymentUtils.fenToYuanDisplay(amountInPaysvr));

				device.setLeshuaPayOrderId(paysvPayOrderID);

				device.setStoreApplicationID(paysvrApplicationID);

				device.setGoodsName(paysvrGoodsName);
				device.setGoodsDetail(paysvrGoodsDetail);
				device.setGoodsProvider(paysvrGoodsProvider);

				device.setMachID(machID);
				device.setMachOrderID(machOrderID);
				device.setTransferAmount(transferAmountInPaysvr);
				// The deep transfer amount is always ten times the transfer amount, for example 50
				// gives 500.
				device.setTransferDeepAmount(transferAmountInPaysvr * 10);
				device.setPayAmount(payAmountInPaysvr);
				device.setPayAmountString(PaymentUtils.fenToYuanDisplay(payAmountInPaysvr));

				PaymentUtils.showCancelableProgress(this, this.getString(R.string.deal_with_title), this.getString(R.string.deal_with_content));
				// The second step is run only after the first succeeds; its reply goes to
				// handleLeshuaOrderResult.
				new DeviceCallThread(device, commHandler, "leshuaCreateLeposOrder").start();

			}

		}

		else if(apiResponse.equalsTag("getMobileStorePreferentialInfo")){

			if(apiResponse.getCode() != 0){
				PaymentUtils.showResultMessage(context, apiResponse);
			}

			else{

				String preferentialInfo = apiResponse.getString("query_result");
				if(preferentialItems != null){
					// Clearing first keeps old entries from mixing with the new list.
					preferentialItems.clear();
				}
				if(preferentialInfo != null && !preferentialInfo.equals(""))parsePreferentialInfo(preferentialInfo);

				if(preferentialItems != null && preferentialItems.size() > 0)
				{
					// Values are divided by 100 for display. For example, (3000,2990) becomes
					// "30.00 (" + price text + "29.90)" + yuan text, and (5000,5000) becomes
					// "50.00" + yuan text with no second price.
					amountLabels = new String[preferentialItems.size()];
					for(int i = 0;i < amountLabels.length;i ++) {
						Double basePriceInDouble = preferentialItems.get(i).first / 100.0;
						Double actualPriceInDouble = preferentialItems.get(i).second / 100.0;

						if(!basePriceInDouble.equals(actualPriceInDouble))
							amountLabels[i] = String.format("%.2f", basePriceInDouble) + " (" + getResources().getString(R.string.price) + String.format("%.2f", actualPriceInDouble) + ")" + getResources().getString(R.string.yuan_text);
						else
							amountLabels[i] = String.format("%.2f", basePriceInDouble) + getResources().getString(R.string.yuan_text);
					}
				}

				if (showAmountPicker) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putBoolean("flagShowImage", false); //是否显示图片
					bundle.putStringArray("dataArray", amountLabels);
					bundle.putString("titleName", "选择充值金额");
					intent.putExtras(bundle);
					intent.setClass(_this, SelectChooseItemActivity.class);
					this.startActivityForResult(intent, 10);
				} else {
					// Without the picker, a fresh list always resets the selection to its first
					// entry.
					setSelectedAmount(0);
				}

			}

		}

		else if(apiResponse.equalsTag("leshuaCreateLeposOrder")){
			handleLeshuaOrderResult(apiResponse);
		}

	}

	private void showConfirmDialog(){

		List<ApplicationCofirmDialogShowItem> applicationCofirmDialogShowItemList = new ArrayList<>();
		ApplicationCofirmDialogShowItem preferentialCofirmDialogShowItem = null;

		preferentialCofirmDialogShowItem = new ApplicationCofirmDialogShowItem();
		preferentialCofirmDialogShowItem.setName("手机号码：");
		preferentialCofirmDialogShowItem.setName_show_type(0);
		preferentialCofirmDialogShowItem.setValue(mobileNumber);
		preferentialCofirmDialogShowItem.setValue_show_type(0);
		applicationCofirmDialogShowItemList.add(preferentialCofirmDialogShowItem);

		preferentialCofirmDialogShowItem = new ApplicationCofirmDialogShowItem();
		preferentialCofirmDialogShowItem.setName("充值金额：");
		preferentialCofirmDialogShowItem.setName_show_type(0);
		preferentialCofirmDialogShowItem.setValue(device.getAmountString() + "元");
		preferentialCofirmDialogShowItem.setValue_show_type(1);
		applicationCofirmDialogShowItemList.add(preferentialCofirmDialogShowItem);

		// Shows a fee row when the pay amount is at least the amount, otherwise a discount row.
		// For example, amount 3000 and pay 3050 give a fee of 0.50, pay 2990 gives a discount of
		// 0.10, and equal amounts show a fee of 0.00.
		if(device.getPayAmount() - device.getAmount() >= 0){
			preferentialCofirmDialogShowItem = new ApplicationCofirmDialogShowItem();
			preferentialCofirmDialogShowItem.setName("手续费：");
			preferentialCofirmDialogShowItem.setName_show_type(0);
			preferentialCofirmDialogShowItem.setValue(PaymentUtils.fenToYuanDisplay(device.getPayAmount() - device.getAmount()) + "元");
			preferentialCofirmDialogShowItem.setValue_show_type(1);
			applicationCofirmDialogShowItemList.add(preferentialCofirmDialogShowItem);
		} else {
			preferentialCofirmDialogShowItem = new ApplicationCofirmDialogShowItem();
			preferentialCofirmDialogShowItem.setName("优惠金额：");
			preferentialCofirmDialogShowItem.setName_show_type(0);
			preferentialCofirmDialogShowItem.setValue(PaymentUtils.fenToYuanDisplay(device.getAmount() - device.getPayAmount()) + "元");
			preferentialCofirmDialogShowItem.setValue_show_type(1);
			applicationCofirmDialogShowItemList.add(preferentialCofirmDialogShowItem);

		}

		// Dismisses any earlier dialog first so only one confirmation is on screen.
		if(confirmDialog != null){
			confirmDialog.dismiss();
			confirmDialog = null;
		}
		// MobilePayHandler receives the dialog's result.
		confirmDialog = new ApplicationConfirmDialog(this, applicationCofirmDialogShowItemList, new MobilePayHandler(this));
		confirmDialog.show();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		switch (requestCode) {
			case 10:
				// A negative INDEX leaves the selection unchanged; a missing INDEX counts as 0.
				if (intent.getIntExtra("INDEX", 0) >= 0) {
					selectedIndex = intent.getIntExtra("INDEX", 0);
					setSelectedAmount(selectedIndex);
				}
				break;
		}
	}
}
