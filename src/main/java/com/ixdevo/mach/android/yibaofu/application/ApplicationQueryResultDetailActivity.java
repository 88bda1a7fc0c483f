package com.ixdevo.mach.android.yibaofu.application;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixdevo.mach.android.util.ApiResponse;
import com.ixdevo.mach.android.util.PaymentUtils;
import com.ixdevo.mach.android.widget.dialog2.ChooseDialog;
import com.ixdevo.mach.android.widget.topBar.TopBar;
import com.ixdevo.mach.android.yibaofu.MyActivity;
import com.ixdevo.mach.android.yibaofu.R;

/**
 * Shows one transaction. All fields are read from myApplication in onCreate, so the transaction
 * info and selected transaction must be set before this screen starts.
 */
public class ApplicationQueryResultDetailActivity extends MyActivity {

    private TextView machNameText;
    private TextView machIdText;
    private TextView cardValidateDateText;
    private TextView orderQueryNoText;
    private TextView terminalIdText;	//终端号
    private TextView bankNameText;		//发卡行
    private TextView cardIdText;
    private TextView referIdText;

    private TextView transactionTimeText;
    private TextView transactionTypeText;
    private TextView amountText;
    private TextView authorizationNoText;
    private ImageView signatureImage;

    private TextView goodDetailNameText;//充值手机号／ Q币充值 ...
    private TextView goodDetailValueText;

    private TextView ownerNameText;
    private TextView incomeBankIdText;
    private TextView transSeqText;

    private TextView transactionStatusText;

    private RelativeLayout bottomLayout;
    private Button moreButton;

    private ChooseDialog moreDialog;
    private Handler handler;

    private TopBar topBar;

    private ScrollView scrollView;

    /**
     * The label and value are chosen by product_id. For an id not listed, both views keep their
     * layout text. product_id must not be null.
     */
    private void showProductDetail() {
        String product_id = myApplication.getSelectedTransaction().getProduct_id();

        if (product_id.equals("16") || product_id.equals("17")) {
            goodDetailNameText.setText("充值手机号:");
            goodDetailValueText.setText(myApplication.getSelectedTransaction().getProduct_desc());
        }else if (product_id.equals("20")) {
            goodDetailNameText.setText("充值账号:");
            goodDetailValueText.setText(myApplication.getSelectedTransaction().getProduct_desc());
        }else if (product_id.equals("19")) {
            goodDetailNameText.setText("财付通账号:");
            goodDetailValueText.setText(myApplication.getSelectedTransaction().getProduct_desc());
        }else if (product_id.equals("18")) {
            goodDetailNameText.setText("还款银行卡号:");
            String tmpResult = "";
            try {
                String arg = myApplication.getSelectedTransaction().getProduct_args();
                // The regex "\\_" matches a plain underscore. Only the part before the first
                // underscore is kept. For example, "6222001234567890_x" gives "6222001234567890".
                String[] tmp = arg.split("\\_");
                tmpResult = tmp[0];
                if (tmpResult.length() > 4) {
                    // Only the last four characters are kept, so "6222001234567890" becomes "7890"
                    // and then "**** **** **** 7890". Values of four characters or fewer are kept
                    // whole.
                    tmpResult = tmpResult.substring(tmpResult.length()-4, tmpResult.length());
                }
                tmpResult = "**** **** **** " + tmpResult;
            } catch (Exception e) {
            }
            // Any exception, such as null args, leaves tmpResult empty, so the raw args are shown
            // instead.
            if (!tmpResult.equals("")) {
                goodDetailValueText.setText(PaymentUtils.maskCardNumber(tmpResult));
            } else {
                goodDetailValueText.setText(myApplication.getSelectedTransaction().getProduct_args());
            }
        }else if (product_id.equals("21")) {
            goodDetailNameText.setText("转账银行卡号:");
            String tmpResult = "";
            String arg = "";
            try {
                arg = myApplication.getSelectedTransaction().getProduct_args();
                String[] tmp = arg.split("\\_");
                tmpResult = tmp[0];
                if (tmpResult.length() > 4) {
                    tmpResult = tmpResult.substring(tmpResult.length()-4, tmpResult.length());
                }
                tmpResult = "**** **** **** " + tmpResult;
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!tmpResult.equals("")) {
                goodDetailValueText.setText(PaymentUtils.maskCardNumber(tmpResult));
            } else {
                goodDetailValueText.setText(myApplication.getSelectedTransaction().getProduct_args());
            }
        } else if (product_id.equals("14") || product_id.equals("13")) {
            goodDetailNameText.setText("支付宝账号:");
            goodDetailValueText.setText(myApplication.getSelectedTransaction().getProduct_desc());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.application_order_query_result_detail);

        // USAGE_TYPE is set here so screens opened from this one run in the
        // application-transaction context.
        USAGE_TYPE = USAGE_TYPE_APPLICATION_TRANSACTION;

        topBar = (TopBar) findViewById(R.id.topBar);
        topBar.setListener(new ApplicationQueryResultTopBarListener(this));

        initViews();
        bindListeners();

        handler = new ApplicationQueryResultHandler(this);
        moreDialog = new ChooseDialog(this, handler);
        moreDialog.getWindow().setGravity(Gravity.BOTTOM);
        // The comparison ignores case. Only product 14 gets the resend-code label on the dialog
        // button.
        if (myApplication.getSelectedTransaction().getProduct_id().equalsIgnoreCase("14")) {
            moreDialog.setButtonText("重发充值码");
        }

        // The signature is optional. With no bitmap, the image view keeps its layout content.
        Bitmap bitmap = myApplication.getTransactionInfo().getSignatureBitmap();
        if (bitmap != null) {
            signatureImage.setImageBitmap(bitmap);
        }
    }

    private void bindListeners() {
        moreButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.buttonMore:
                moreDialog.show();
                break;

            default:
                break;
        }
    }

    public void initViews() {
        moreButton = (Button) findViewById(R.id.buttonMore);
        signatureImage = (ImageView)findViewById(R.id.ivSignature);

        scrollView = (ScrollView) findViewById(R.id.scrollView);

        machNameText = (TextView)findViewById(R.id.textViewMachName);
        machIdText = (TextView)findViewById(R.id.textViewMachId);
        cardValidateDateText = (TextView)findViewById(R.id.textViewCardValidateData);
        orderQueryNoText = (TextView)findViewById(R.id.textViewOrderQueryNo);
        terminalIdText = (TextView)findViewById(R.id.textViewTerminalId);
        bankNameText = (TextView)findViewById(R.id.textViewBankName);
        cardIdText = (TextView)findViewById(R.id.textViewCardId);
        referIdText = (TextView)findViewById(R.id.textViewReferId);

        transactionTimeText = (TextView)findViewById(R.id.textViewTransactionTime);
        transactionTypeText = (TextView)findViewById(R.id.textViewTransactionType);
        amountText = (TextView)findViewById(R.id.textViewAmount);
        authorizationNoText = (TextView)findViewById(R.id.textViewAuthorizationNo);
        bottomLayout = (RelativeLayout)findViewById(R.id.layoutBottom);

        transactionStatusText = (TextView)findViewById(R.id.textViewTransactionStatue);

        goodDetailNameText = (TextView)findViewById(R.id.textViewGoodDetailName);
        goodDetailValueText = (TextView)findViewById(R.id.textViewGoodDetailValue);

        ownerNameText = (TextView)findViewById(R.id.textViewOwnerName);
        incomeBankIdText = (TextView)findViewById(R.id.textViewIncomeBankId);
        transSeqText = (TextView)findViewById(R.id.textViewTransSeq);

        ownerNameText.setText(myApplication.getTransactionInfo().getOwnerName());
        incomeBankIdText.setText(myApplication.getTransactionInfo().getIncomeBankId());
        transSeqText.setText(myApplication.getTransactionInfo().getTransSeq());

        // Mach name and id come from the transaction when it carries them. Otherwise they come
        // from the logged-in user and the transaction's user mach id.
        if (myApplication.getTransactionInfo().hasMachInfo()) {
            machNameText.setText(myApplication.getTransactionInfo().getMachName());
            machIdText.setText(myApplication.getTransactionInfo().getMachId());
        } else {
            machNameText.setText(myApplication.getUserInfo().getMachName());
            machIdText.setText(myApplication.getTransactionInfo().getUserMachId());
        }

        cardValidateDateText.setText(myApplication.getTransactionInfo().getCardValidateDate());
        orderQueryNoText.setText(myApplication.getTransactionInfo().getOrderId());
        terminalIdText.setText(myApplication.getTransactionInfo().getTerminalId());
        bankNameText.setText(myApplication.getTransactionInfo().getBankName());
        cardIdText.setText(PaymentUtils.maskCardNumber(myApplication.getTransactionInfo().getCardId()));
        referIdText.setText(myApplication.getTransactionInfo().getReferId());

        transactionTimeText.setText(myApplication.getTransactionInfo().getTransactionTime());
        transactionTypeText.setText(myApplication.getSelectedTransaction().getProduct_name());
        // The product name is copied into the transaction info so that it carries the same type
        // shown here.
        myApplication.getTransactionInfo().setTransactionType(myApplication.getSelectedTransaction().getProduct_name());

        amountText.setText(myApplication.getTransactionInfo().getAmountText() + "元");
        authorizationNoText.setText(myApplication.getTransactionInfo().getAuthorizationNo());

        transactionStatusText.setText(myApplication.getTransactionInfo().getTransactionStatus());

        // Runs last among the setup steps and fills the goods-detail label and value.
        showProductDetail();
    }

    @Override
    public void handleCommand(ApiResponse response) {

        if (response.equalsTag("resendAlipayCode")) {
            // A non-zero code shows the server's message. Code 0 confirms the code was resent.
            if (response.getCode() != 0) {
                PaymentUtils.showResultMessage(this, response);
            } else {
                PaymentUtils.showMessageDialog(this, "重新发送验证码成功!");
            }
        }
    }
}
