/*
 * Lets a merchant compose a bulk SMS: choose recipients from a contact picker, type the text or
 * pick a server template, see how many messages remain on the account, buy a package and submit
 * the send. Server calls run on DeviceCallThread instances built with a tag, and handleCommand
 * routes each tagged ApiResponse to one handler. Package titles and template texts are fetched
 * only when their dialog is first asked for, and the fetch handler then reopens that dialog. A
 * created order goes through a preorder query and a second order call, each storing values on the
 * shared device object, before the card-and-password screen opens.
 */
package com.ixdevo.mach.android.yibaofu.application;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdevo.mach.android.util.ApiResponse;
import com.ixdevo.mach.android.util.DeviceCallThread;
import com.ixdevo.mach.android.util.PaymentUtils;
import com.ixdevo.mach.android.widget.dialog.ListChoiceDialog;
import com.ixdevo.mach.android.widget.sortcontactlistview.SortListViewMainActivity;
import com.ixdevo.mach.android.widget.topBar.TopBar;
import com.ixdevo.mach.android.yibaofu.MyActivity;
import com.ixdevo.mach.android.yibaofu.R;
import com.ixdevo.mach.android.yibaofu.bean.CreateSmsStoreOrderBean;
import com.ixdevo.mach.android.yibaofu.bean.LeshuaCreateLeposOrderResultBean;
import com.ixdevo.mach.android.yibaofu.bean.QueryMerchantRemainSmsCountBean;
import com.ixdevo.mach.android.yibaofu.bean.QuerySmsStorePackegeBean;
import com.ixdevo.mach.android.yibaofu.bean.QuerySmsStoreSmsTemplateBean;
import com.ixdevo.mach.android.yibaofu.bean.SmsStorePackegeItemBean;
import com.ixdevo.mach.android.yibaofu.bean.SmsStoreSmsTemplateItemBean;
import com.ixdevo.mach.android.yibaofu.common.ReadCardAndPasswordActivity;

import java.util.ArrayList;
import java.util.List;

public class InputSmsStoreInfoActivity extends MyActivity {

	private TopBar topBar;

	EditText contactInput;
	// 联系人电话
	ArrayList<String> contactNames = new ArrayList<String>();
	ArrayList<String> contactPhones = new ArrayList<String>();
	// 选择联系人列表标记
	boolean contactsSelected = false;

	EditText smsTextInput;
	TextView wordsCountView;// 输入字数
	TextView wordsRemainView;// 剩余字数
	private TextView smsAvailableView;// 可发送短信总条数

	private Button buyButton;
	private Button nextButton;
	private Button smsTemplateButton;
	private Button addContactButton;
	
	private String smsContent;// 短信内容

	int selectedIndex = -1;
	/**
	 * Reassigned each time either list dialog is shown, so it holds only the most recent one.
	 */
	ListChoiceDialog dialog;

	// 套餐包标题
	private ArrayList<String> packageTitles = new ArrayList<String>();
	/**
	 * Kept parallel to packageTitles, so a position picked in the title dialog is also the
	 * position of its package item here.
	 */
	ArrayList<SmsStorePackegeItemBean> packageItems = new ArrayList<SmsStorePackegeItemBean>();

	// 短信模板内容
	ArrayList<String> templateContents = new ArrayList<String>();
	/**
	 * Kept parallel to templateContents in the same way, one text per template item.
	 */
	private ArrayList<SmsStoreSmsTemplateItemBean> templateItems = new ArrayList<SmsStoreSmsTemplateItemBean>();

	// 剩余短信条数
	private int remainSmsCount = 0;

	/**
	 * Type 1 and any other value differ only in the dialog title. With no titles cached it shows a
	 * progress dialog and fetches the packages instead of opening anything, and
	 * handlePackageListResult then calls back here with type 1.
	 */
	private void showChargePackageDialog(int dialogType) {
		// 1 是点击充值按钮后显示的对话框
		// 2 是在发送时，余额不足而显示的
		String title = "";
		if (dialogType == 1) {
			title = "请选择充值套餐";
		} else {
			title = "可发送短信条数不足，请选择充值套餐";
		}
		if (packageTitles == null || packageTitles.size() == 0) {
			// 如果套餐包标题还什么都没有,就重新去后台请求一下数据吧
			PaymentUtils.showCancelableProgress(_this,
					getString(R.string.deal_with_title),
					getString(R.string.deal_with_content));
			new DeviceCallThread(device, commHandler,
					"querySmsStoreChargePackegeInfo").start();
		} else {
			dialog = new ListChoiceDialog(
					this, packageTitles, new SmsOrderHandler(this),
					title, "返回", "充值",
					260);
			dialog.show();
		}
	}

	private void showSmsTemplateDialog() {
		// Same lazy pattern as the package dialog: an empty cache triggers the fetch, and
		// handleSmsTemplateResult reopens this dialog once texts arrive.
		if (templateContents == null || templateContents.size() == 0) {
			// 如果短信模板还什么都没有,就重新去后台请求一下数据吧
			PaymentUtils.showCancelableProgress(_this,
					getString(R.string.deal_with_title),
					getString(R.string.deal_with_content));
			new DeviceCallThread(device, commHandler,
					"querySmsStoreSmsTemplateInfo").start();
		} else {
			dialog = new ListChoiceDialog(
					this, templateContents, new SmsQueryHandler(this),
					"短信模板", "返回", "确认",
					320);
			dialog.show();
		}
	}

	/**
	 * True only when both have the same length and every pair at the same index is equal by
	 * equals. Two empty inputs return true, and a length mismatch returns false before any element
	 * is compared.
	 */
	final boolean matchesList(String[] array, List<String> list) {
		int length = array.length;
		if (length != list.size()) {
			return false;
		} else {
			for (int i = 0; i < length; i++) {
				if (!array[i].equals(list.get(i))) {
					return false;
				}
			}
		}
		return true;
	}

	// 把联系人填充到输入框内
	final void refreshContactText() {
		// Every name gets a trailing comma, so names "A" and "B" give "A,B,". The phone string
		// built when sending leaves the last comma out.
		String longString = "";
		int length = contactNames.size();
		for (int i = 0; i < length; i++) {
			longString += contactNames.get(i);
			longString += ",";
		}
		contactInput.setText(longString);
	}

	// 查询商户可发送短信条数
	private void queryRemainSmsCount() {
		PaymentUtils.showCancelableProgress(_this,
				getString(R.string.deal_with_title),
				getString(R.string.deal_with_content));
		// Passes the merchant id from the logged-in user. Until the answer arrives remainSmsCount
		// stays 0, so pressing send opens the charge dialog.
		new DeviceCallThread(device, commHandler,
				"queryMerchantRemainSmsCount", myApplication.getUserInfo().getMachId())
				.start();
	}

	// 点击发送按钮
	private void submitSmsSend() {

		//隐藏输入法（如果存在的话）
		if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {  
		    ((InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);   
		}  
		
		// 如果没有联系人就提示并聚焦到联系人输入框
		if (contactPhones == null || contactPhones.size() == 0) {
			// Checks run in a fixed order (recipients, then text, then quota), and each failure
			// shows a message and returns, so the send call starts only when all three pass.
			PaymentUtils.showMessageDialog(context, getString(R.string.sms_store_contact_not_right));
			contactInput.requestFocus();
			return;
		}
		smsContent = smsTextInput.getText().toString().trim();
		if (smsContent == null || smsContent.equals("")) {
			PaymentUtils.showMessageDialog(context, getString(R.string.sms_store_sms_text_not_right));
			smsTextInput.requestFocus();
			return;
		}
		
		// Counts one message per recipient, whatever the text length: with 2 messages left and 3
		// phones, the type 2 charge dialog opens and nothing is sent.
		if (remainSmsCount < contactPhones.size()) {// 短信余额不足，强制调用充值
			showChargePackageDialog(2);
			return;
		}

		// Joins the numbers with commas and no trailing comma: phones "131" and "132" give
		// "131,132".
		String phoneListStr = "";
		int phoneLength = contactPhones.size();
		for (int j = 0; j < phoneLength; j++) {
			if (j == phoneLength - 1) {// 最后一个没逗号
				phoneListStr += contactPhones.get(j);
			} else {
				phoneListStr += contactPhones.get(j);
				phoneListStr += ",";
			}
		}
		PaymentUtils.showCancelableProgress(_this,
				getString(R.string.deal_with_title),
				getString(R.string.deal_with_content));
		// The merchant id, the joined number list and the trimmed text go to the server in that
		// order under the tag handled by handleSendSmsResult.
		new DeviceCallThread(device, commHandler, "sendSmsStoreSms",
				myApplication.getUserInfo().getMachId(), phoneListStr, smsContent)
				.start();
	}

	/**
	 * A success updates both the stored count and the label. A failure only sets the label to zero
	 * and shows the error; remainSmsCount keeps whatever value it had before.
	 */
	private void handleRemainCountResult(ApiResponse result) {
		if (0 == result.getCode()) {
			QueryMerchantRemainSmsCountBean dataBean = (QueryMerchantRemainSmsCountBean) result
					.getBean();
			try {
				String remainCountString = dataBean.getCount();
				// A missing or non-numeric count falls back to 0, which makes the quota check in
				// submitSmsSend open the charge dialog.
				remainSmsCount = Integer.parseInt(remainCountString);
			} catch (Exception e) {
				remainSmsCount = 0;
			}
			String remainCountStr = "可发送短信条数："+
					remainSmsCount+"条";
			smsAvailableView.setText(remainCountStr);
		} else {
			String apiResultMsg = "";
			String errorMsg = result.getErrorMsg();
			String errorTip = result.getErrorTip();
			if (errorMsg != null) {
				apiResultMsg += errorMsg;
			}
			if (errorTip != null) {
				apiResultMsg += errorTip;
			}
			// Only the error tip is shown; when it is null or empty the numeric code is shown
			// instead, e.g. code 5 gives "错误码:5".
			String errorString = errorTip;
			if (errorString == null || errorString.equals("")) {
				errorString = "错误码:" + result.getCode();
			}
			apiResultMsg = "由于网络错误，您的短信条数没查询成功，错误原因：" + errorString;
			smsAvailableView.setText("可发送短信条数：0条");
			PaymentUtils.showMessageDialog(context, apiResultMsg);
		}
	}

	/**
	 * On success it rebuilds packageTitles from the item list and opens the dialog with the type 1
	 * title, even when the fetch began from the send path. An empty list shows an error and leaves
	 * the titles empty, so the next request fetches again.
	 */
	private void handlePackageListResult(ApiResponse result) {
		if (0 == result.getCode()) {
			QuerySmsStorePackegeBean dataBean = (QuerySmsStorePackegeBean) result
					.getBean();
			packageItems = dataBean.getList();
			if (packageItems == null || packageItems.size() == 0) {
				PaymentUtils.showMessageDialog(context,
						"系统错误：后台没有配置短信套餐！");
				return;
			}
			int packageLength = packageItems.size();
			// A new list replaces the old one rather than appending, so repeated fetches do not
			// duplicate titles.
			packageTitles = new ArrayList<String>();
			for (int i = 0; i < packageLength; i++) {
				packageTitles.add(packageItems.get(i).getFPackagesTitle());
			}
		} else {
			PaymentUtils.showResultMessage(context, result);
			return;
		}
		// The titles are filled by now, so the dialog branch of showChargePackageDialog runs and
		// no second fetch starts.
		showChargePackageDialog(1);
	}

	/**
	 * Mirrors handlePackageListResult for templates: the texts are rebuilt in item order and the
	 * dialog opens only on success with a non-empty list.
	 */
	private void handleSmsTemplateResult(ApiResponse result) {
		if (0 == result.getCode()) {
			QuerySmsStoreSmsTemplateBean dataBean = (QuerySmsStoreSmsTemplateBean) result
					.getBean();
			templateItems = dataBean.getList();
			if (templateItems == null || templateItems.size() == 0) {
				PaymentUtils.showMessageDialog(context,
						"系统错误：后台没有配置短信模板！");
				return;
			}
			int templateLength = templateItems.size();
			templateContents = new ArrayList<String>();
			for (int i = 0; i < templateLength; i++) {
				templateContents
						.add(templateItems.get(i).getFSmsContent());
			}

			showSmsTemplateDialog();
		} else {
			PaymentUtils.showResultMessage(context, result);
			return;
		}
	}

	/**
	 * 创建短信订单后，查询预订订单
	 */
	private void handleCreateSmsOrderResult(ApiResponse result) {		
		// Only the order id is taken from the response. It is stored on device before the preorder
		// query thread starts, and that thread is given no order id argument of its own.
		if (result.getCode() == 0) {
			CreateSmsStoreOrderBean dataBean = (CreateSmsStoreOrderBean) result
					.getBean();
			String merchantOrderId = dataBean.getOrder_id();

			device.setQueryPreordainOrderID(merchantOrderId);

			PaymentUtils.showCancelableProgress(_this,
					getString(R.string.deal_with_title),
					getString(R.string.deal_with_content));
			new DeviceCallThread(device, commHandler,
					"queryNetPreordainOrder").start();
		} else {
			PaymentUtils.showResultMessage(context, result);
		}
	}

	private void handleSendSmsResult(ApiResponse result) {
		if (result.getCode() == 0) {
			PaymentUtils.showMessageDialogWithHandler(context,
					"发送成功！请等待审核！", new SmsFinishHandler(this));
		} else {
			PaymentUtils.showResultMessage(context, result);
		}
	}

	/**
	 * Copies the preorder fields onto device, which the later order call and the card screen read
	 * from, then starts the next call. Amounts are integers in fen, and fenToYuanDisplay formats
	 * the same values for display.
	 */
	private void handleNetPreordainResult(ApiResponse result) {
		if (0 == result.getCode()) {
			String merchantOrderId = result.getString("merchant_order_id");
			String amountStr = result.getString("amount");
			String payOrderId = result.getString("pay_order_id");
			String productAmountStr = result.getString("product_amount");
			String productName = result.getString("product_name");
			String productDesc = result.getString("product_desc");
			int productAmount = 0;
			int payAmount = 0;
			int thisProfit = 0;
			// The parses run in order, so if amount fails, product_amount is never parsed and both
			// stay 0. If only product_amount fails, payAmount keeps its parsed value. For example
			// "1000" and "1000" give 1000 for each.
			try {
				thisProfit = Integer.parseInt("0");
				payAmount = Integer.parseInt(amountStr);
				productAmount = Integer.parseInt(productAmountStr);
			} catch (Exception e) {
				payAmount = 0;
			}
			device.setGoodsName(productName);
			device.setGoodsDetail(productDesc);
			device.setAmount(productAmount);
			device.setAmountString(PaymentUtils
					.fenToYuanDisplay(productAmount));

			device.setMachOrderID(merchantOrderId);
			device.setTransferAmount(thisProfit);
			// thisProfit is always 0 here, so both transfer amounts are set to 0.
			device.setTransferDeepAmount(thisProfit * 10);
			// 最终支付金额
			device.setPayAmount(payAmount);
			device.setPayAmountString(PaymentUtils
					.fenToYuanDisplay(payAmount));

			device.setLeshuaPayOrderId(payOrderId);

			PaymentUtils.showCancelableProgress(this,
					getString(R.string.deal_with_title),
					getString(R.string.deal_with_content));
			new DeviceCallThread(device, commHandler,
					"leshuaCreateLeposOrder").start();
			return;
		} else {
			PaymentUtils.showResultMessage(context, result);
			return;
		}
	}

	/**
	 * A null bean is treated like an error code and only shows the result message. On success the
	 * pay order and merchant ids are written to both the transaction info and device before the
	 * next screen opens.
	 */
	private void handleCreateOrderResult(ApiResponse result) {
		if (0 == result.getCode()) {
			LeshuaCreateLeposOrderResultBean dataBean = (LeshuaCreateLeposOrderResultBean) result
					.getBean();
			if (dataBean != null) {
				myApplication.getTransactionInfo().setPayOrderId(dataBean.getPayorder_id());
				myApplication.getTransactionInfo().setMerchantId(dataBean.getMerchant_id());
				device.setLeposMachId(dataBean.getMerchant_id());

				device.setLeposMachOrderId(dataBean.getPayorder_id());
				myApplication.getTransactionInfo().setPayAmount(device.getPayAmount());
				device.setStoreApplicationID("");

				// USAGE_TYPE is a static field on MyActivity, so it must be set before
				// startActivity for the card screen to see this flow's usage type.
				MyActivity.USAGE_TYPE = MyActivity.USAGE_TYPE_APPLICATION_TRANSACTION;
				startActivity(ReadCardAndPasswordActivity.class);
			} else {
				PaymentUtils.showResultMessage(_this, result);
				return;
			}
		} else {
			PaymentUtils.showResultMessage(_this, result);
			return;
		}
	}

	/**
	 * Each tag matches at most one handler, and a tag not listed here is ignored.
	 */
	@Override
	public void handleCommand(ApiResponse result) {
		if (result.equalsTag("queryMerchantRemainSmsCount")) {
			handleRemainCountResult(result);
			return;
		}

		if (result.equalsTag("querySmsStoreChargePackegeInfo")) {
			handlePackageListResult(result);
			return;
		}

		if (result.equalsTag("querySmsStoreSmsTemplateInfo")) {
			handleSmsTemplateResult(result);
			return;
		}

		if (result.equalsTag("createSmsStoreOrder")) {
			handleCreateSmsOrderResult(result);
			return;
		}

		if (result.equalsTag("sendSmsStoreSms")) {
			handleSendSmsResult(result);
			return;
		}
		
		if (result.equalsTag("queryNetPreordainOrder")) {
			handleNetPreordainResult(result);
			return;
		}
		
		if (result.equalsTag("leshuaCreateLeposOrder")) {
			handleCreateOrderResult(result);
			return;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Both text watchers are attached after every view is bound, and the quota query starts last,
	 * once smsAvailableView exists for its handler to update.
	 */
	public void initViews() {
		// 输入联系人
		contactInput = (EditText) this
				.findViewById(R.id.editTextInputContact);

		smsTextInput = (EditText) this
				.findViewById(R.id.editTextInputSmsText);
		wordsCountView = (TextView) this
				.findViewById(R.id.textViewShowWordsCount);
		wordsRemainView = (TextView) this
				.findViewById(R.id.textViewShowWordsRemainCount);
		smsAvailableView = (TextView) this
				.findViewById(R.id.textViewSmsAvailableCount);
		// 设置按钮的监听器
		buyButton = (Button) this.findViewById(R.id.buttonBuySms);
		smsTemplateButton = (Button) this
				.findViewById(R.id.buttonSmsTemplate);
		addContactButton = (Button) this
				.findViewById(R.id.buttonAddContact);

		nextButton = (Button) this.findViewById(R.id.buttonNext);

		buyButton.setOnClickListener(this);
		smsTemplateButton.setOnClickListener(this);
		addContactButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);

		// 给两个输入框加上监听器
		smsTextInput
				.addTextChangedListener(new SmsContentWatcher(this));
		contactInput
				.addTextChangedListener(new PhoneListWatcher(this));

		queryRemainSmsCount();
	}

	/**
	 * The send button is buttonNext, and buying always opens the charge dialog with the type 1
	 * title.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonNext:
			submitSmsSend();
			break;
		case R.id.buttonBuySms:
			showChargePackageDialog(1);
			break;
		case R.id.buttonAddContact:
			// Request code 60 is the value onActivityResult checks, so the two must stay equal.
			startActivity(SortListViewMainActivity.class,
					Integer.valueOf(60));
			break;
		case R.id.buttonSmsTemplate:
			showSmsTemplateDialog();
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The two arrays must both be non-empty and of equal length, since name i is paired with
		// number i; any other shape returns without changing the lists.
		if (requestCode == 60 && resultCode == RESULT_OK) {
			String[] contactNameArrays = data
					.getStringArrayExtra("nameArrays");
			String[] contactPhoneArrays = data
					.getStringArrayExtra("phoneNumberArrays");
			if (contactNameArrays == null || contactNameArrays.length == 0
					|| contactPhoneArrays == null
					|| contactPhoneArrays.length == 0
					|| contactNameArrays.length != contactPhoneArrays.length) {
				return;
			}
			int length = contactNameArrays.length;

			// 加入到两个list里面，如果没有姓名就用号码填充
			for (int i = 0; i < length; i++) {
				String contactName = contactNameArrays[i];
				String numberBack = contactPhoneArrays[i];
				// An empty number stops the loop at once: entries already appended stay in the
				// lists, and refreshContactText is not called.
				if (numberBack == null || numberBack.equals("")) {
					return;
				}
				String phoneNumber = "";
				// Strips a leading "+" and then a leading "86", e.g. "+8613800000000" becomes
				// "13800000000". A number that does not start with "86" keeps its remaining digits.
				if (numberBack.substring(0, 1).equals("+")) {
					phoneNumber = numberBack.substring(1,
							numberBack.length());
				} else {
					phoneNumber = numberBack;
				}
				if (phoneNumber.startsWith("86")) {
					phoneNumber = phoneNumber.substring(2,
							phoneNumber.length());
				}
				// A blank name is replaced by the cleaned number, so both lists stay the same
				// length.
				if (contactName == null || contactName.equals("")) {
					contactNames.add(phoneNumber);
					contactPhones.add(phoneNumber);
					continue;
				}
				// Entries are appended to the existing lists, so picking contacts again adds to
				// the earlier selection rather than replacing it.
				contactNames.add(contactName);
				contactPhones.add(phoneNumber);
			}
			refreshContactText();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// setContentView must come before findViewById; initViews then binds the views and starts
		// the first quota query.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.input_sms_store_info);

		topBar = (TopBar) findViewById(R.id.topBar);
		topBar.setListener(new SmsTopBarListener(this));

		initViews();
	}

}
