/*
 * Shows the outcome or details of a WeChat or Alipay payment from the shared transaction record,
 * and offers printing, ticket sending or continuing through a bottom choose dialog. onCreate sets
 * the top bar from the static entryMode and payType, then calls initViews to fill every field from
 * myApplication's user and transaction info, then setListeners, and finally builds the dialog
 * around printHandler. Both statics are read at creation rather than taken from the Intent, so
 * whatever was last assigned to them applies. On the just-paid path initViews also writes the pay
 * type, and in application-transaction mode the transaction type, back into the record.
 * onActivityResult hands that same record to the Bluetooth printer.
 */
package com.ixdevo.mach.android.yibaofu.wechatPay;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixdevo.mach.android.util.ApiResponse;
import com.ixdevo.mach.android.util.PaymentUtils;
import com.ixdevo.mach.android.util.bluetooth.BluetoothPrinter;
import com.ixdevo.mach.android.widget.MessageInputDialog;
import com.ixdevo.mach.android.widget.dialog2.ChooseDialog;
import com.ixdevo.mach.android.widget.topBar.TopBar;
import com.ixdevo.mach.android.yibaofu.MyActivity;
import com.ixdevo.mach.android.yibaofu.R;
import com.ixdevo.mach.android.yibaofu.income.IncomeInputActivity;
import com.ixdevo.mach.android.yibaofu.income.IncomeSendTicketActivity;

/**
 * 微信支付的交易详情
 */
public class IncomeWechatPayOkConfirmActivity extends MyActivity {
    /**
     * Being static, this keeps its value across launches until reassigned, and only the viewing
     * path (entryMode other than 1) reads it.
     */
    public static String payType = "1";  // 1 代表是微信 其他为支付宝 默认是微信
    /**
     * Also decides the back key: 1 reopens IncomeInputActivity, any other value just finishes this
     * screen.
     */
    public static int entryMode = 1; //1 刚支付结束 其他为查看交易详情
	private TopBar topBarView;
	/**
	 * Created in onCreate before chooseDialog, which receives it so the dialog's choices are
	 * posted to this handler.
	 */
	private Handler printHandler;
	private Button moreButton;
	private ScrollView scrollView;
	private TextView machNameText;
	private TextView machIdText;
	private TextView cardValidateDataText;
    private TextView orderQueryNoText;
	private TextView authorizationNoText;
	private TextView transactionStatusText;
	private TextView referIdText;
	private TextView cardIdText;
	private TextView bankNameText;
    private TextView transactionTimeText;
    private ImageView signatureImage;
    private TextView transactionTypeText;
    private TextView amountText;
    private TextView terminalIdText;
    /**
     * Shown from the more button only when device.callType is neither 1 nor 2; otherwise that
     * button goes straight to ticket sending.
     */
    private ChooseDialog chooseDialog;
    private ImageView paySignImage;

    private TextView goodsTypeText;
    private TextView goodsNameText;
    private TextView goodsDetailText;
    private LinearLayout goodsDetailLayout;
    private LinearLayout goodsTypeLayout;
    private LinearLayout goodsNameLayout;

    /**
     * Needs initViews to have run first, because moreButton is assigned there; onClick handles
     * only buttonMore.
     */
    private void setListeners()
	{
		moreButton.setOnClickListener(this);
	}
	
	/**
	 * Must run after setContentView, since every findViewById here resolves against the inflated
	 * income_wechat_pay_ok_confirm layout.
	 */
	public void initViews()
	{
		moreButton = (Button) findViewById(R.id.buttonMore);
		signatureImage = (ImageView) findViewById(R.id.ivSignature);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		machNameText = (TextView) findViewById(R.id.textViewMachName);
		machIdText =(TextView) findViewById(R.id.textViewMachId);
		cardValidateDataText = (TextView) findViewById(R.id.textViewCardValidateData);
        orderQueryNoText = (TextView) findViewById(R.id.textViewOrderQueryNo);
        terminalIdText =(TextView) findViewById(R.id.textViewTerminalId);
		bankNameText =(TextView) findViewById(R.id.textViewBankName);
		cardIdText = (TextView) findViewById(R.id.textViewCardId);
        referIdText = (TextView) findViewById(R.id.textViewReferId);
		transactionTimeText =(TextView) findViewById(R.id.textViewTransactionTime);
		transactionTypeText = (TextView) findViewById(R.id.textViewTransactionType);
		amountText = (TextView) findViewById(R.id.textViewAmount);
		authorizationNoText = (TextView) findViewById(R.id.textViewAuthorizationNo);
		transactionStatusText = (TextView) findViewById(R.id.textViewTransactionStatue);
		paySignImage = (ImageView) findViewById(R.id.imageViewPayOkSign);

        // On the just-paid path the channel comes from IncomeInputActivity.payType (2 means WeChat), and
        // it is written into the transaction record so the printed and forwarded data match the
        // badge. On the viewing path payType is used instead.
        if (entryMode == 1) {
            if (IncomeInputActivity.payType == PAY_TYPE_WECHAT) {
                myApplication.getTransactionInfo().setPayType("1"); //输入的交易类型 1代表是微信支付 2 代表是支付宝支付
                paySignImage.setImageResource(R.drawable.wechat_pay_ok_sign);
            } else {
                paySignImage.setImageResource(R.drawable.alipay_pay_ok_sign);
                myApplication.getTransactionInfo().setPayType("2"); //输入的交易类型 1代表是微信支付 2 代表是支付宝支付
            }
        } else {
            if (payType == "1") {
                paySignImage.setImageResource(R.drawable.wechat_pay_ok_sign);
            } else {
                paySignImage.setImageResource(R.drawable.alipay_pay_ok_sign);
            }
        }

        //商品种类，名称，详情
        goodsTypeText = (TextView) findViewById(R.id.textViewGoodsType);
        goodsNameText = (TextView) findViewById(R.id.textViewGoodsName);
        goodsDetailText = (TextView) findViewById(R.id.textViewGoodsDetail);
        goodsDetailLayout = (LinearLayout) findViewById(R.id.linearlayoutGoodsDetail);
        goodsTypeLayout = (LinearLayout) findViewById(R.id.linearlayoutGoodsType);
        goodsNameLayout = (LinearLayout) findViewById(R.id.linearlayoutGoodsName);

		machNameText.setText(myApplication.getUserInfo().getMachName());
		machIdText.setText(myApplication.getUserInfo().getMachId());
		cardValidateDataText.setText(myApplication.getTransactionInfo().getCardValidateDate());
        orderQueryNoText.setText(myApplication.getTransactionInfo().getOrderId());
        terminalIdText.setText(myApplication.getTransactionInfo().getTerminalId());
        bankNameText.setText(myApplication.getTransactionInfo().getBankName());
		// Only the displayed text is masked; the card id in the transaction record is left
		// unchanged.
		cardIdText.setText(PaymentUtils.maskCardNumber(myApplication.getTransactionInfo().getCardId()));
        referIdText.setText(myApplication.getTransactionInfo().getReferId());
		transactionTimeText.setText(myApplication.getTransactionInfo().getTransactionTime());

		// In application-transaction mode the label comes from device.getGoodsName() and is also
		// stored into the record, so the record later passed to the printer carries the same label
		// the screen shows.
		if(USAGE_TYPE == USAGE_TYPE_APPLICATION_TRANSACTION)
		{
			transactionTypeText.setText(device.getGoodsName());
			myApplication.getTransactionInfo().setTransactionType(device.getGoodsName());			
		}
		else
		{
			transactionTypeText.setText(myApplication.getTransactionInfo().getTransactionType());
		}
		// The amount is shown with a 元 suffix appended to the record's amount text.
		amountText.setText(String.valueOf(myApplication.getTransactionInfo().getAmountText()) + "元");
        authorizationNoText.setText(myApplication.getTransactionInfo().getAuthorizationNo());
		transactionStatusText.setText(myApplication.getTransactionInfo().getTransactionStatus());

        //商品数据，当为空时，隐藏此部分显示
        if(myApplication.getTransactionInfo().getGoodsType() != null && !myApplication.getTransactionInfo().getGoodsType().equals(""))
        {
            goodsTypeLayout.setVisibility(View.VISIBLE);
            goodsTypeText.setText(myApplication.getTransactionInfo().getGoodsType());
        } else {
            goodsTypeLayout.setVisibility(View.GONE);
        }

        if(myApplication.getTransactionInfo().getGoodsName() != null && !myApplication.getTransactionInfo().getGoodsName().equals(""))
        {
            goodsNameLayout.setVisibility(View.VISIBLE);
            goodsNameText.setText(myApplication.getTransactionInfo().getGoodsName());
        } else {
            goodsNameLayout.setVisibility(View.GONE);
        }

        if(myApplication.getTransactionInfo().getGoodsDetail() != null && !myApplication.getTransactionInfo().getGoodsDetail().equals(""))
        {
            goodsDetailLayout.setVisibility(View.VISIBLE);
            goodsDetailText.setText(myApplication.getTransactionInfo().getGoodsDetail());
        } else {
            goodsDetailLayout.setVisibility(View.GONE);
        }
	}

	@Override
	public void handleCommand(ApiResponse rsp) {
		if (rsp.equalsTag("")) {
			return;
		}
	}
	
    /**
     * requestCode, resultCode and data are ignored: any returned result starts printing when the
     * bluetoothopened setting is true, and nothing happens otherwise.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {        
        if (settingsForNormal.getBoolean("bluetoothopened", false))
		{
			String bluetoothMac = settingsForNormal.getString("bluetoothmac", "");
			// The print mode defaults to "1" when selectprinttype was never saved; it is assigned
			// before startPrinting is called.
			BluetoothPrinter.printMode = settingsForNormal.getString("selectprinttype", "1");
			// The cancelable progress dialog is shown before printing starts, and
			// getPrintStatueHandler is the handler passed to startPrinting.
			PaymentUtils.showCancelableProgress(_this, getString(R.string.print_title), getString(R.string.print_content));
			BluetoothPrinter.startPrinting(myApplication.getTransactionInfo(), myApplication.getUserInfo(), bluetoothMac, this, getPrintStatueHandler);
		}
    }


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.buttonMore:
			// callType 1 or 2 opens IncomeSendTicketActivity directly; every other value shows the
			// bottom choose dialog.
			if ((device.callType == 1) || (device.callType == 2))
			{
				startActivity(IncomeSendTicketActivity.class);
			}
			else
			{
				chooseDialog.show();
			}
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.income_wechat_pay_ok_confirm);
		topBarView = (TopBar) findViewById(R.id.topBar);
        topBarView.setListener(new IncomeConfirmTopBarListener(this));

        // Just paid gives subtitle 首页 and title 交易成功; viewing gives 返回 and 交易详情.
        if (entryMode == 1) {
            topBarView.setSubtitle("首页");
            topBarView.setTitle("交易成功");
        } else {
            topBarView.setSubtitle("返回");
            topBarView.setTitle("交易详情");
        }

        if (entryMode == 1) {
            if (IncomeInputActivity.payType == PAY_TYPE_WECHAT) {
                topBarView.setCenterImage(R.drawable.wechat_logo);
            } else {
                topBarView.setCenterImage(R.drawable.alipay_logo);
            }
        } else {
            if (payType == "1") {
                topBarView.setCenterImage(R.drawable.wechat_logo);
            } else {
                topBarView.setCenterImage(R.drawable.alipay_logo);
            }
        }

		// initViews must precede setListeners because the listener is attached to a button that
		// initViews looks up.
		initViews();
		setListeners();
		
		printHandler = new IncomeConfirmHandler(this);
		
		// printHandler is created one line earlier because the dialog is built around it.
		chooseDialog = new ChooseDialog(this, R.layout.wechat_order_detail_choose_dialog, printHandler);
		Window window = chooseDialog.getWindow();
		// Bottom gravity makes the dialog slide in as a sheet at the bottom of the screen.
		window.setGravity(Gravity.BOTTOM);

		// Store application ID "21" labels the dialog button 继续转账, "18" labels it 继续还款, any other
		// ID 继续充值; income usage uses 继续收款, and other usage types keep the dialog's own label.
		if (USAGE_TYPE == USAGE_TYPE_APPLICATION_TRANSACTION)
		{
			String productType = device.getStoreApplicationID();
			String topupProductName = "继续充值";
			if (productType.equalsIgnoreCase("21"))
			{
				topupProductName = "继续转账";
			}
			else if (productType.equalsIgnoreCase("18"))
			{
				topupProductName = "继续还款";
			}			
			chooseDialog.setButtonText(topupProductName);
		}
		else if (USAGE_TYPE == USAGE_TYPE_INCOME)
		{
			chooseDialog.setButtonText("继续收款");
		}

		// The signature image is only filled when the record holds a bitmap; otherwise it keeps
		// what the layout gives it.
		Bitmap incomeSignature = myApplication.getTransactionInfo().getSignatureBitmap();
		if (incomeSignature != null)
		{
			signatureImage.setImageBitmap(incomeSignature);
		}
		
		// For store application ID "406" a one-button message dialog, driven by
		// IncomeInputHandler, opens over the result screen.
		if(device.getStoreApplicationID() == "406")
		{
			new MessageInputDialog(_this, R.layout.choose_dialog_with_title_of_one_button, 
					new IncomeInputHandler(this), null, null, null, getString(R.string.ok_text), null)
			.show();
		}
        
	}
    
    /**
     * Returns true for every key, so all key events are consumed here; keys other than back do
     * nothing at all.
     */
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (entryMode == 1) {
				startActivity(IncomeInputActivity.class);
			} else {
				_this.finish();
			}
		}
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
