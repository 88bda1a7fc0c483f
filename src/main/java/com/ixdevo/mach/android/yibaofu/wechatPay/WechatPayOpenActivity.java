/*
 * Lets the user open scan payments by paying an opening fee through a chain of device calls. The
 * button starts createWechatOpenOrder, and handleCommand routes each reply by its tag. On success,
 * each step starts the next call: createWechatOpenOrder leads to queryNetPreordainOrder, and that
 * leads to leshuaCreateLeposOrder. The last reply fills the transaction info and opens
 * ReadCardAndPasswordActivity. Each call runs on a DeviceCallThread after a cancelable progress
 * dialog is shown, and a failure at any step shows the reply's message instead of continuing.
 */
package com.ixdevo.mach.android.yibaofu.wechatPay;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdevo.mach.android.util.ApiResponse;
import com.ixdevo.mach.android.util.DeviceCallThread;
import com.ixdevo.mach.android.util.PaymentUtils;
import com.ixdevo.mach.android.widget.topBar.TopBar;
import com.ixdevo.mach.android.yibaofu.MyActivity;
import com.ixdevo.mach.android.yibaofu.R;
import com.ixdevo.mach.android.yibaofu.bean.CreateWechatOpenOrder;
import com.ixdevo.mach.android.yibaofu.bean.GetWechatOpenFeeInfoResultBean;
import com.ixdevo.mach.android.yibaofu.bean.LeshuaCreateLeposOrderResultBean;
import com.ixdevo.mach.android.yibaofu.common.ReadCardAndPasswordActivity;

public class WechatPayOpenActivity extends MyActivity {
	private TopBar topBar;
	private Button openButton;
	private TextView feeTipText;
	private ImageView advantageImage;
	private TextView notOpenText;

	public void resizeAdvantageImage() {
		ViewGroup.LayoutParams params = advantageImage.getLayoutParams();
		// Width is the screen width less 40dp, and height keeps a 569:381 ratio using integer
		// division. For example, 1080 px at density 3 gives 1080 - 120 = 960, and 960 * 381 / 569
		// = 642.
		params.width = (int) (dm.widthPixels - TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 40,
				this.getResources().getDisplayMetrics()));
		params.height = params.width * 381 / 569;
		advantageImage.setLayoutParams(params);
	}

	@Override
	public void handleCommand(ApiResponse response) {
		if (response.equalsTag("createWechatOpenOrder")) {
			if (response.getCode() == 0) {
				CreateWechatOpenOrder bean = (CreateWechatOpenOrder) response
						.getBean();
				// A success code without a bean or order id cannot continue, so a dialog asks for
				// the order to be placed again.
				if (bean == null || bean.getOrder_id() == null) {
					PaymentUtils.showMessageDialog(context, "系统繁忙，请重新下单！");
				} else {
					// The order id is kept on the device object for the queryNetPreordainOrder
					// call started next.
					device.setQueryPreordainOrderID(bean.getOrder_id());
					PaymentUtils.showCancelableProgress(_this,
							getString(R.string.deal_with_title),
							getString(R.string.deal_with_content));
					new DeviceCallThread(device, commHandler,
							"queryNetPreordainOrder").start();
				}
			} else {
				PaymentUtils.showResultMessage(context, response);
			}
		} else if (response.equalsTag("queryNetPreordainOrder")) {
			onPreordainOrderResult(response);
		} else if (response.equalsTag("leshuaCreateLeposOrder")) {
			onLeposOrderResult(response);
		}
	}

	private void onLeposOrderResult(ApiResponse response) {
		if (response.getCode() == 0) {
			LeshuaCreateLeposOrderResultBean bean = (LeshuaCreateLeposOrderResultBean) response
					.getBean();
			// A success code without a bean shows the reply's message and stops the flow.
			if (bean == null) {
				PaymentUtils.showResultMessage(_this, response);
			} else {
				// Pay order and merchant ids go to both the transaction info and the device. The
				// pay amount copied here is the one onPreordainOrderResult set.
				myApplication.getTransactionInfo().setPayOrderId(bean.getPayorder_id());
				myApplication.getTransactionInfo().setMerchantId(bean.getMerchant_id());
				device.setLeposMachId(bean.getMerchant_id());
				device.setLeposMachOrderId(bean.getPayorder_id());
				myApplication.getTransactionInfo().setPayAmount(device.getPayAmount());
				startActivity(ReadCardAndPasswordActivity.class);
			}
		} else {
			PaymentUtils.showResultMessage(_this, response);
		}
	}

	private void onPreordainOrderResult(ApiResponse response) {
		if (response.getCode() == 0) {
			String mOrderId = response.getString("merchant_order_id");
			String mAmount = response.getString("amount");
			String mSubMerchantId = response.getString("pay_order_id");
			String mProductValue = response.getString("product_amount");
			String mProductName = response.getString("product_name");
			String mProductDes = response.getString("product_desc");
			int iMAmount;
			int iMTransferAmount;
			int iMProductValue = 0;
			try {
				// The transfer fee is always 0. Any parse failure, including a null field, leaves
				// both amounts at 0. For example, amount "20000" with product_amount "x" parses
				// 20000 first, then the catch resets it.
				iMTransferAmount = Integer.parseInt("0");
				iMAmount = Integer.parseInt(mAmount);
				iMProductValue = Integer.parseInt(mProductValue);
			} catch (Exception e) {
				iMAmount = 0;
				iMTransferAmount = 0;
			}
			device.setGoodsName(mProductName);
			device.setGoodsDetail(mProductDes);

			// amount and amountString come from product_amount, while payAmount and
			// payAmountString come from amount. For example, product 19900 and amount 20000 give
			// amount 19900 and pay amount 20000.
			device.setAmount(iMProductValue);
			device.setAmountString(PaymentUtils.fenToYuanDisplay(iMProductValue));
			device.setMachOrderID(mOrderId);

			/* 设置中转手续费 */
			device.setTransferAmount(iMTransferAmount);
			// The deep amount is ten times the transfer fee, so it is 0 here.
			device.setTransferDeepAmount(iMTransferAmount * 10);
			/* 设置支付金额 */
			device.setPayAmount(iMAmount);
			device.setPayAmountString(PaymentUtils.fenToYuanDisplay(iMAmount));

			// pay_order_id is stored as the Leshua pay order id ahead of the
			// leshuaCreateLeposOrder call.
			device.setLeshuaPayOrderId(mSubMerchantId);

			PaymentUtils.showCancelableProgress(this,
					getString(R.string.deal_with_title),
					getString(R.string.deal_with_content));
			new DeviceCallThread(device, commHandler,
					"leshuaCreateLeposOrder").start();
		} else {
			PaymentUtils.showResultMessage(context, response);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonOpen:

			createOpenOrder();

			break;
		default:
			break;
		}
	}

	/**
	 * USAGE_TYPE 4 marks this flow as an order paid by card; store application "406" is the one
	 * that the confirm screens take for the opening of scan payments.
	 */
	private void createOpenOrder() {
		MyActivity.USAGE_TYPE = MyActivity.USAGE_TYPE_APPLICATION_TRANSACTION;
		device.setStoreApplicationID("406");

		GetWechatOpenFeeInfoResultBean bean = myApplication
				.getWechatOpenFeeInfo();
		// The opening fee is sent as text. "20000" is used unless the fee info supplies a
		// non-empty value.
		String wechatPayOpenMoney = "20000";
		if (bean != null
				&& bean.getOpen_wx_pay_money() != null
				&& !bean.getOpen_wx_pay_money().equals("")) {
			wechatPayOpenMoney = bean.getOpen_wx_pay_money();
		}

		PaymentUtils.showCancelableProgress(this,
				getString(R.string.deal_with_title),
				getString(R.string.deal_with_content));

		// Arguments go in the order user name, session id, fee, then getMachId.
		new DeviceCallThread(device, commHandler, "createWechatOpenOrder",
				myApplication.getUserInfo().getUserName(), myApplication.getUserInfo().getSessionId(),
				wechatPayOpenMoney, myApplication.getUserInfo().getMachId()).start();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.wechat_pay_open);
		topBar = (TopBar) this.findViewById(R.id.topBar);
		topBar.setListener(new OpenTopBarListener(this));
		feeTipText = (TextView) this.findViewById(R.id.textViewWechatFeeTip);
		openButton = (Button) this.findViewById(R.id.buttonOpen);
		openButton.setOnClickListener(this);

		GetWechatOpenFeeInfoResultBean bean = myApplication
				.getWechatOpenFeeInfo();

		// Expects the fee info to be loaded before this screen opens; unlike createOpenOrder, a
		// null bean throws here.
		feeTipText.setText(bean.getShowText());

		advantageImage = (ImageView) this
				.findViewById(R.id.imageViewWechatPayAdvantage);

		notOpenText = (TextView) this
				.findViewById(R.id.textViewWechatPayNotOpen);

		notOpenText.getPaint().setFakeBoldText(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Recomputes the image size on every resume, not only at creation.
		resizeAdvantageImage();
	}
}
