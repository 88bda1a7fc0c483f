/*
 * Lets the user top up Alipay in one of two ways, by a recharge code sent to a mobile number or by
 * direct recharge to an 11-digit account, each on its own page of a ViewFlipper. onCreate loads
 * the pipe-separated amount lists, then initTopBarAndFees loads the two fee items, builds the
 * views and binds listeners, and every button is routed through onClick. A submit checks the
 * number, fills the shared device object with goods data and fen amounts, and starts a
 * DeviceCallThread. handleCommand receives the tagged reply, copies the server values onto device
 * and starts a second leshuaCreateLeposOrder call. That reply reaches handleOrderResult, which
 * picks the confirm dialog by isCodeMode, so the flag must be set before the second call starts.
 */
package com.ixdevo.mach.android.yibaofu.application;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.ixdevo.mach.android.util.ApiResponse;
import com.ixdevo.mach.android.util.DeviceCallThread;
import com.ixdevo.mach.android.util.PaymentUtils;
import com.ixdevo.mach.android.widget.ApplicationConfirmDialog;
import com.ixdevo.mach.android.widget.MessageInputDialog;
import com.ixdevo.mach.android.widget.topBar.TopBar;
import com.ixdevo.mach.android.yibaofu.MyActivity;
import com.ixdevo.mach.android.yibaofu.R;
import com.ixdevo.mach.android.yibaofu.bean.AppFeeItem;
import com.ixdevo.mach.android.yibaofu.bean.ApplicationCofirmDialogShowItem;
import com.ixdevo.mach.android.yibaofu.bean.LeshuaCreateLeposOrderResultBean;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class InputAlipayCodeStoreInfoActivity extends MyActivity {

    /**
     * Only one confirm dialog is kept at a time: showDirectConfirm and showCodeConfirm dismiss and
     * drop any earlier one before they build a new one.
     */
    ApplicationConfirmDialog confirmDialog;

    private ViewFlipper flipper;

    private TextView leshuaFeeTipText;
    private TextView directFeeTipText;
    private Button tipButton;
    private TopBar topBar;
    private MessageInputDialog tipDialog;

    /**
     * Fee settings for application IDs 14 and 13, taken from the app fee config. initTopBarAndFees
     * replaces a missing item with a default, so both are non-null once that method has run.
     */
    private AppFeeItem leshuaFeeItem;
    private AppFeeItem directFeeItem;

    private CheckBox readMeCheckBox;

    private Button changeReadMeButton;
    private Button buyCodeButton;
    private Button buyDirectButton;

    private TextView amountText;
    private Button amountButton;
    private TextView amountTextA;
    private Button amountButtonA;
    private Button storeInfoButton;
    private Button storeAccountButton;
    Button clearMobileButton;
    Button clearAccountButton;
    EditText accountEdit;

    /**
     * The last entered numbers. onPause saves the trimmed edit text here, fillFields writes it
     * back, and each submit overwrites it with the value with hyphens removed.
     */
    public String mobileNumber;
    public String accountNumber;

    /**
     * Positions into amountArray and directAmountArray. The default 0 picks the first listed
     * amount until the picker returns another index.
     */
    private int selectedIndex = 0;
    private int selectedDirectIndex = 0;

    /**
     * Filled in onCreate by splitting string resources on '|', so a resource "50|100" gives
     * {"50","100"}. The entries are yuan strings, and unitSuffix is appended when one is shown.
     */
    private String[] amountArray;
    private String[] directAmountArray;
    private String unitSuffix;

    /**
     * Holds the checkbox state read at the last submit or toggle. Its initial false is applied to
     * the checkbox in initViews.
     */
    private boolean readMeChecked = false;
    /**
     * isDirectMode records which page the user chose. isCodeMode records which order kind the last
     * successful first reply was for, and handleOrderResult uses it to choose the confirm dialog.
     */
    private boolean isDirectMode;
    private boolean isCodeMode = false;

    EditText mobileEdit;

    ImageView clearMobileImage;
    ImageView clearAccountImage;

    /**
     * 刷新充值码充值金额显示
     */
    private void refreshAmountText(int index) {
        // The index argument is not read. The text comes from the selectedIndex field, so index 1
        // over {"50","100"} shows "100" followed by unitSuffix.
        amountText.setText(amountArray[selectedIndex] + unitSuffix);
    }

    /**
     * 处理创建即刷订单的返回
     */
    private void handleOrderResult(ApiResponse response) {
        // Success needs both a zero code and a result bean. Both failure paths show the server's
        // message through PaymentUtils and open no confirm dialog.
        if (response.getCode() == 0) {
            LeshuaCreateLeposOrderResultBean bean = (LeshuaCreateLeposOrderResultBean) response.getBean();
            if (bean != null) {
                // The pay order and merchant IDs go both into the application's transaction info
                // and onto device, so any later step reading either place sees the same order.
                myApplication.getTransactionInfo().setPayOrderId(bean.getPayorder_id());
                myApplication.getTransactionInfo().setMerchantId(bean.getMerchant_id());

                device.setLeposMachId(bean.getMerchant_id());
                device.setLeposMachOrderId(bean.getPayorder_id());

                // handleCommand set isCodeMode just before starting the order call. That is how a
                // code order gets the mobile-number dialog and a direct order gets the account
                // dialog.
                if (isCodeMode) {
                    showCodeConfirm();
                } else {
                    showDirectConfirm();
                }
            } else {
                PaymentUtils.showResultMessage(_this, response);
            }
        } else {
            PaymentUtils.showResultMessage(_this, response);
        }
    }

    /**
     * 初始化View
     */
    private void initViews() {

        // 充值码充值第一个界面
        mobileEdit = (EditText) this.findViewById(R.id.editTextInputAlipayCodeMobile);
        amountText = (TextView) this.findViewById(R.id.textInputAlipayCodeAmount);
        storeInfoButton = (Button) this.findViewById(R.id.buttonInputAlipayStoreInfo);
        amountButton = (Button) this.findViewById(R.id.buttonInputAlipayCodeAmount);
        clearMobileButton = (Button) this.findViewById(R.id.buttonClearInputAlipayCodeMobile);
        tipButton = (Button) this.findViewById(R.id.buttonLeShuaAlipayCodeTip);
        leshuaFeeTipText = (TextView) this.findViewById(R.id.textViewLeShuaAlipayCodeFeeTip);
        directFeeTipText = (TextView) this.findViewById(R.id.textViewAlipayDirectFeeTip);

        amountButton.setOnClickListener(this);

        clearMobileImage = (ImageView) this.findViewById(R.id.imageViewClearInputAlipayCodeMobile);
        // The clear button and clear image for the mobile field start hidden.
        clearMobileButton.setVisibility(View.GONE);
        clearMobileImage.setVisibility(View.GONE);

        tipDialog = new MessageInputDialog(this, R.layout.leshua_alipay_code_store_tip, new InputAlipayCodeStoreEmptyHandler(this));

        readMeCheckBox = (CheckBox) this.findViewById(R.id.checkBoxReadMe);
        readMeCheckBox.setChecked(readMeChecked);

        changeReadMeButton = (Button) this.findViewById(R.id.buttonChangeCheckBoxReadMe);
        changeReadMeButton.setOnClickListener(this);

        flipper = (ViewFlipper) this.findViewById(R.id.viewFlipper);

        buyCodeButton = (Button) this.findViewById(R.id.buttonSelectBuyCode);
        buyDirectButton = (Button) this.findViewById(R.id.buttonSelectBuyDirect);
        amountButtonA = (Button) this.findViewById(R.id.buttonInputAlipayCodeAmountA);
        clearAccountButton = (Button) this.findViewById(R.id.buttonClearInputAlipayAccount);
        storeAccountButton = (Button) this.findViewById(R.id.buttonInputAlipayStoreAccountInfo);
        accountEdit = (EditText) this.findViewById(R.id.editTextInputAlipayAccount);
        clearAccountImage = (ImageView) this.findViewById(R.id.imageViewClearInputAlipayAccount);
        amountTextA = (TextView) this.findViewById(R.id.textInputAlipayCodeAmountA);

        // fillFields has to run after all the views are found, because it writes into mobileEdit,
        // accountEdit and both amount texts.
        fillFields();
        // The application ID starts as 14. When isDirectMode is false, the block below replaces it
        // with 13, flips back a page and focuses the account field. onCreate sets isDirectMode to
        // true before this runs, so on first creation the ID stays 14 and the page does not
        // change.
        device.setStoreApplicationID("14");
        showLeshuaFeeTip();
        showDirectFeeTip();

        //非直充模式时切换到账号界面
        if(!isDirectMode){
            device.setStoreApplicationID("13");
            flipper.showPrevious();
            accountEdit.requestFocus();
        }
    }

    private void refreshDirectAmountText(int index) {
        // As in refreshAmountText, the index argument is ignored and selectedDirectIndex chooses
        // the entry shown.
        amountTextA.setText(directAmountArray[selectedDirectIndex] + unitSuffix);
    }
    /**
     * 初始化各个监听事件
     */
    private void bindListeners() {

        // The mobile and account fields each get their own watcher object, and both receive this
        // activity.
        mobileEdit.addTextChangedListener(new InputAlipayCodeStoreAlipayWatcher(this));
        accountEdit.addTextChangedListener(new InputAlipayCodeStoreNameWatcher(this));

        tipButton.setOnClickListener(this);
        storeInfoButton.setOnClickListener(this);
        clearMobileButton.setOnClickListener(this);
        buyDirectButton.setOnClickListener(this);
        buyCodeButton.setOnClickListener(this);
        amountButtonA.setOnClickListener(this);
        clearAccountButton.setOnClickListener(this);
        storeAccountButton.setOnClickListener(this);

    }

    /**
     * 填充已输入的号码和金额
     */
    private void fillFields() {
        mobileEdit.setText(mobileNumber);

        refreshAmountText(selectedIndex);

        accountEdit.setText(accountNumber);
        // selectedIndex is passed here, but refreshDirectAmountText reads selectedDirectIndex, so
        // the direct amount text shows the direct selection.
        refreshDirectAmountText(selectedIndex);
    }
    /**
     * 提交支付宝直冲信息
     */
    private void submitDirectRecharge() {
        //首先关闭输入法
        if (this.getCurrentFocus() != null && this.getCurrentFocus().getWindowToken() != null) {
            ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                    this.getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
        //获取账号
        accountNumber = accountEdit.getText().toString().trim();
        // Hyphens are stripped after trimming, so a number typed in hyphen-separated groups
        // reaches the 11-character check as plain digits.
        accountNumber = accountNumber.replace("-", "");

        //判断账号格式
        if ( accountNumber.length() != 11) {
            // The length check comes first. The pattern below then requires the first two digits
            // to be 13 through 18, followed by nine more digits, so an 11-digit value starting
            // with 19 fails with the same message.
            PaymentUtils.showMessageDialog(this, getString(R.string.alipay_not_right));
            accountEdit.requestFocus();

        } else if (!Pattern.compile("^(13[0-9]|14[0-9]|15[0-9]|16[0-9]|17[0-9]|18[0-9])\\d{8}$").matcher(accountNumber).matches()) {
            PaymentUtils.showMessageDialog(this, getString(R.string.alipay_not_right));
            accountEdit.requestFocus();

        } else {
            // The read-me checkbox is consulted only after the account passes both format tests.
            // Submitting with it unchecked shows a message and sends nothing.
            readMeChecked = readMeCheckBox.isChecked();

            if (!readMeChecked) {
                PaymentUtils.showMessageDialog(this, getString(R.string.must_read_readme_first));
                readMeCheckBox.requestFocus();
            } else {
                String amountYuan = directAmountArray[selectedDirectIndex];

                device.setStoreApplicationUserID(accountNumber);
                device.setStoreApplicationUserName(accountNumber);

                //充值金额
                int amountFen = (int) (Double.parseDouble(amountYuan) * 100);
                // The line above converts yuan to fen by multiplying by 100 and truncating to int,
                // so "50" becomes 5000. The amount, the transfer amount and the deep-transfer
                // amount all start at that value until the server reply replaces them.
                device.setAmount(amountFen);
                device.setAmountString(PaymentUtils.fenToYuanDisplay(amountFen));
                device.setTransferAmount(amountFen);
                device.setTransferDeepAmount(amountFen);

                // The pay amount starts at 0. handleCommand later sets it from the reply's amount
                // field, and the confirm dialog's fee row is payAmount minus amount.
                device.setPayAmount(0);
                device.setPayAmountString(PaymentUtils.fenToYuanDisplay(0));
                device.setGoodsName("支付宝直充");
                device.setGoodsDetail(accountNumber);
                device.setGoodsProvider("示例商品服务商");
                device.setPinPadPayNotifyMobile(accountNumber);

                PaymentUtils.showCancelableProgress(_this, getString(R.string.deal_with_title), getString(R.string.deal_with_content));
                // handleCommand matches the reply by this tag. The account number and the fen
                // amount travel as call arguments.
                new DeviceCallThread(device, commHandler, "createLeShuaAlipayDirectRechargeOrder", accountNumber, amountFen).start();
            }
        }
    }
    /**
     *提交充值码支付宝信息
     */
    private void submitCodeRecharge() {
        //首先关闭软键盘
        if (this.getCurrentFocus() != null && this.getCurrentFocus().getWindowToken() != null) {
            ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                    this.getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
        //获取手机号
        mobileNumber = mobileEdit.getText().toString().trim();
        // The same hyphen stripping, length check and prefix pattern as for direct recharge apply
        // to the mobile number, but no read-me check is made on this path.
        mobileNumber = mobileNumber.replace("-", "");

        //判断手机号码
        if (mobileNumber.length() != 11) {
            PaymentUtils.showMessageDialog(this, getString(R.string.alipay_code_mobile_not_right));
            mobileEdit.requestFocus();
        } else if (!Pattern.compile("^(13[0-9]|14[0-9]|15[0-9]|16[0-9]|17[0-9]|18[0-9])\\d{8}$").matcher(mobileNumber).matches()) {
            PaymentUtils.showMessageDialog(this, getString(R.string.alipay_code_mobile_not_right));
            mobileEdit.requestFocus();
        } else {//记录数据
            String amountYuan = amountArray[selectedIndex];

            device.setStoreApplicationUserID(mobileNumber);
            device.setStoreApplicationUserName(mobileNumber);

            // Here the yuan string goes through PaymentUtils.yuanStringToFen rather than the
            // multiply-and-cast used for direct recharge.
            int amountFen = PaymentUtils.yuanStringToFen(amountYuan);
            device.setAmount(amountFen);
            device.setAmountString(PaymentUtils.fenToYuanDisplay(amountFen));

            device.setTransferAmount(amountFen);
            device.setTransferDeepAmount(amountFen);

            device.setPayAmount(0);
            device.setPayAmountString(PaymentUtils.fenToYuanDisplay(0));
            device.setGoodsName("支付宝充值码充值");
            device.setGoodsDetail(mobileNumber);
            device.setGoodsProvider("示例商品服务商");
            device.setPinPadPayNotifyMobile(mobileNumber);

            PaymentUtils.showCancelableProgress(_this, getString(R.string.deal_with_title), getString(R.string.deal_with_content));
            // This tag routes the reply to the code-store branch of handleCommand, which sets
            // isCodeMode to true.
            new DeviceCallThread(device, commHandler, "createLeShuaAlipayCodeStoreOrder", mobileNumber, amountFen).start();
        }
    }
    /**
     * 清空手机号
     */
    private void clearMobile() {
        mobileEdit.setText("");
    }

    private void clearAccount() {
        accountEdit.setText("");
    }
    /**
     * 乐刷手续费提示
     */
    private void showLeshuaFeeTip() {
        // After initTopBarAndFees the item is never null, so the text shows either the configured
        // notice or the default one.
        if (leshuaFeeItem != null) {
            leshuaFeeTipText.setText(leshuaFeeItem.getNotify_msg());
        }
    }

    /**
     * 支付宝直充手续费提示
     */
    private void showDirectFeeTip() {
        if (directFeeItem != null) {
            directFeeTipText.setText(directFeeItem.getNotify_msg());
        }
    }

    /**
     * 显示支付宝直充确认信息
     */
    private void showDirectConfirm() {
        // Builds three rows (account, amount, fee) from fields that handleCommand filled from the
        // server reply, not from the locally selected amount.
        List<ApplicationCofirmDialogShowItem> showlist = new ArrayList<ApplicationCofirmDialogShowItem>();

        ApplicationCofirmDialogShowItem item1 = new ApplicationCofirmDialogShowItem();
        item1.setName("支付宝账号：");
        item1.setName_show_type(0);
        item1.setValue(accountNumber);
        item1.setValue_show_type(0);
        showlist.add(item1);

        ApplicationCofirmDialogShowItem item2 = new ApplicationCofirmDialogShowItem();
        item2.setName("充值金额：");
        item2.setName_show_type(0);
        item2.setValue(device.getAmountString() + "元");
        item2.setValue_show_type(1);
        showlist.add(item2);

        ApplicationCofirmDialogShowItem item3 = new ApplicationCofirmDialogShowItem();
        item3.setName("手续费：");
        item3.setName_show_type(0);
        // The fee row is payAmount minus amount, both in fen from the first reply. With
        // product_amount 10000 and amount 10150, the row shows fenToYuanDisplay(150) followed by
        // 元.
        item3.setValue(PaymentUtils.fenToYuanDisplay(device.getPayAmount() - device.getAmount()) + "元");
        item3.setValue_show_type(1);
        showlist.add(item3);

        // Dismissing the earlier dialog first stops a repeated submit from stacking confirm
        // dialogs.
        if (confirmDialog != null) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }

        // The direct confirmation uses InputAlipayCodeStoreResultHandler, while the code
        // confirmation below uses InputAlipayCodeStoreDialogHandler.
        confirmDialog = new ApplicationConfirmDialog(this, showlist, new InputAlipayCodeStoreResultHandler(this));
        confirmDialog.show();
    }

    /**
     * 显示充值码充值确认信息
     */
    private void showCodeConfirm() {
        // Same layout as the direct dialog, with the mobile number in the first row.
        List<ApplicationCofirmDialogShowItem> showlist = new ArrayList<ApplicationCofirmDialogShowItem>();

        ApplicationCofirmDialogShowItem item1 = new ApplicationCofirmDialogShowItem();
        item1.setName("手机号码：");
        item1.setName_show_type(0);
        item1.setValue(mobileNumber);
        item1.setValue_show_type(0);
        showlist.add(item1);

        ApplicationCofirmDialogShowItem item2 = new ApplicationCofirmDialogShowItem();
        item2.setName("充值金额：");
        item2.setName_show_type(0);
        item2.setValue(device.getAmountString() + "元");
        item2.setValue_show_type(1);
        showlist.add(item2);

        ApplicationCofirmDialogShowItem item3 = new ApplicationCofirmDialogShowItem();
        item3.setName("手续费：");
        item3.setName_show_type(0);
        item3.setValue(PaymentUtils.fenToYuanDisplay(device.getPayAmount() - device.getAmount()) + "元");
        item3.setValue_show_type(1);
        showlist.add(item3);

        if (confirmDialog != null) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }

        confirmDialog = new ApplicationConfirmDialog(this, showlist, new InputAlipayCodeStoreDialogHandler(this));
        confirmDialog.show();
    }

    /**
     * Must run after setContentView, because it looks up topBar and initViews looks up every other
     * view. The fee items are loaded before initViews because showLeshuaFeeTip and
     * showDirectFeeTip read them there.
     */
    public void initTopBarAndFees() {
        topBar = (TopBar) this.findViewById(R.id.topBar);
        topBar.setListener(new InputAlipayCodeStoreTopBarListener(this));

        // When the config has no item for ID 14, a default with limits 100 and 100000 and a
        // built-in notice text is used instead. ID 13 gets the same below.
        leshuaFeeItem = myApplication.getAppFeeConfig().getFeeItemByApplicationId("14");
        if (leshuaFeeItem == null) {
            leshuaFeeItem = new AppFeeItem();
            leshuaFeeItem.setLower_limit("100");
            leshuaFeeItem.setUpper_limit("100000");
            leshuaFeeItem.setNotify_msg("1、将收取您每笔1%~1.5%的手续费，最低2元。\n2、短信凭证将发送到对应手机上。");
        }

        directFeeItem = myApplication.getAppFeeConfig().getFeeItemByApplicationId("13");
        if (directFeeItem == null) {
            directFeeItem = new AppFeeItem();
            directFeeItem.setLower_limit("100");
            directFeeItem.setUpper_limit("100000");
            directFeeItem.setNotify_msg("将收取您每笔1%~1.5%的手续费，最低2元。");
        }
        // Listeners are bound only after initViews, since bindListeners uses the views it found.
        initViews();
        bindListeners();
    }

    @Override
    public void handleCommand(ApiResponse response) {
        // Each branch handles one DeviceCallThread tag. The first two handle order creation and
        // then chain into leshuaCreateLeposOrder, and the third finishes the flow.
        if(response.equalsTag("createLeShuaAlipayDirectRechargeOrder")){
            if (response.getCode() != 0){
                PaymentUtils.showResultMessage(context, response);
            }else{
                String machId = response.getString("mach_id");
                String machOrderId = response.getString("mach_order_id");
                String transferAmountStr = response.getString("transfer_amount");
                String amountStr = response.getString("amount");

                String goodsName = response.getString("goods_name");
                String goodsDetail = response.getString("goods_detail");
                String goodsProvider = response.getString("goods_provider");
                String applicationId = response.getString("application_id");
                String payOrderId = response.getString("pay_order_id");
                String productAmountStr = response.getString("product_amount");

                // Integer.parseInt throws on null or non-numeric text, and every failure leaves
                // all three at 0. A failing later field resets the earlier ones in the catch, and
                // any field after the failure is never parsed.
                int transferAmount = 0;
                int payAmount = 0;
                int productAmount = 0;
                try {
                    transferAmount = Integer.parseInt(transferAmountStr);
                    payAmount = Integer.parseInt(amountStr);
                    productAmount = Integer.parseInt(productAmountStr);
                } catch (Exception ex) {
                    payAmount = 0;
                    transferAmount = 0;
                }

                // device's amount now becomes product_amount from the server, replacing the value
                // the submit method set from the chosen amount.
                device.setAmount(productAmount);
                device.setAmountString(PaymentUtils.fenToYuanDisplay(productAmount));

                device.setLeshuaPayOrderId(payOrderId);
                device.setStoreApplicationID(applicationId);

                device.setGoodsName(goodsName);
                device.setGoodsDetail(goodsDetail);
                device.setGoodsProvider(goodsProvider);

                device.setMachID(machId);
                device.setMachOrderID(machOrderId);

                device.setTransferAmount(transferAmount);
                // The deep transfer amount is ten times transfer_amount, so 10000 becomes 100000.
                device.setTransferDeepAmount(transferAmount * 10);
                device.setPayAmount(payAmount);
                device.setPayAmountString(PaymentUtils.fenToYuanDisplay(payAmount));

                // Set before the order call starts, because handleOrderResult reads it when the
                // leshuaCreateLeposOrder reply arrives.
                isCodeMode = false;

                PaymentUtils.showCancelableProgress(this, getString(R.string.deal_with_title), getString(R.string.deal_with_content));
                // The second call takes no extra arguments. It works from the device fields set
                // above.
                new DeviceCallThread(device, commHandler, "leshuaCreateLeposOrder").start();
            }

        } else if(response.equalsTag("createLeShuaAlipayCodeStoreOrder")){

            // Same handling as the direct branch, except that isCodeMode becomes true.
            if (response.getCode() != 0){
                PaymentUtils.showResultMessage(context, response);
            }else{
                String machId = response.getString("mach_id");
                String machOrderId = response.getString("mach_order_id");
                String transferAmountStr = response.getString("transfer_amount");
                String amountStr = response.getString("amount");

                String goodsName = response.getString("goods_name");
                String goodsDetail = response.getString("goods_detail");
                String goodsProvider = response.getString("goods_provider");
                String applicationId = response.getString("application_id");
                String payOrderId = response.getString("pay_order_id");
                String productAmountStr = response.getString("product_amount");

                int transferAmount = 0;
                int payAmount = 0;
                int productAmount = 0;
                try {
                    transferAmount = Integer.parseInt(transferAmountStr);
                    payAmount = Integer.parseInt(amountStr);
                    productAmount = Integer.parseInt(productAmountStr);
                } catch (Exception ex) {
                    payAmount = 0;
                    transferAmount = 0;
                }

                device.setAmount(productAmount);
                device.setAmountString(PaymentUtils.fenToYuanDisplay(productAmount));

                device.setLeshuaPayOrderId(payOrderId);
                device.setStoreApplicationID(applicationId);

                device.setGoodsName(goodsName);
                device.setGoodsDetail(goodsDetail);
                device.setGoodsProvider(goodsProvider);

                device.setMachID(machId);
                device.setMachOrderID(machOrderId);

                device.setTransferAmount(transferAmount);
                device.setTransferDeepAmount(transferAmount * 10);
                device.setPayAmount(payAmount);
                device.setPayAmountString(PaymentUtils.fenToYuanDisplay(payAmount));

                isCodeMode = true;

                PaymentUtils.showCancelableProgress(this, getString(R.string.deal_with_title), getString(R.string.deal_with_content));
                new DeviceCallThread(device, commHandler, "leshuaCreateLeposOrder").start();
            }

        } else if(response.equalsTag("leshuaCreateLeposOrder")){

            // Any leshuaCreateLeposOrder reply, from either mode, ends here.
            handleOrderResult(response);

        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is the recharge-code amount picker and 1 is the direct one, matching the
        // startActivityForResult calls in onClick. Other codes are ignored.
        switch(requestCode){
            case 0: //充值码充值
                // An INDEX of -1 keeps the earlier selection, and a missing extra gives 0, the
                // first amount. Returning 2 sets selectedIndex to 2 and shows amountArray[2] with
                // the unit suffix.
                int returnIndex = data.getIntExtra("INDEX", 0);
                if(returnIndex != -1){
                    this.selectedIndex = returnIndex;
                }
                refreshAmountText(this.selectedIndex);
                break;
            case 1: //支付宝直充
                // Same rule for the direct list, updating selectedDirectIndex and the second
                // amount text.
                int returnDirectIndex = data.getIntExtra("INDEX", 0);
                if(returnDirectIndex != -1){
                    this.selectedDirectIndex = returnDirectIndex;
                }
                refreshDirectAmountText(this.selectedDirectIndex);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        Bundle b;
        switch (v.getId()) {
            case R.id.buttonSelectBuyCode:
                // The code option sets application ID 14 and moves the flipper forward. The direct
                // option sets 13 and moves it back, so the flipper's child order decides which
                // page each one shows.
                isDirectMode = false;
                device.setStoreApplicationID("14");
                mobileEdit.requestFocus();
                flipper.showNext();
                break;
            case R.id.buttonSelectBuyDirect:
                isDirectMode = true;
                device.setStoreApplicationID("13");
                accountEdit.requestFocus();
                flipper.showPrevious();
                break;
            case R.id.buttonClearInputAlipayCodeMobile:
                this.clearMobile();
                break;
            case R.id.buttonClearInputAlipayAccount:
                this.clearAccount();
                break;
            case R.id.buttonInputAlipayCodeAmount:
                // Nothing happens when the list is null or empty. Otherwise
                // SelectChooseItemActivity opens with the list and a title, and its result returns
                // under request code 0.
                if (amountArray == null || amountArray.length == 0) {
                } else {
                    intent = new Intent();
                    b = new Bundle();
                    b.putBoolean("flagShowImage", false);
                    b.putStringArray("dataArray", this.amountArray);
                    b.putString("titleName", "选择充值金额");
                    intent.putExtras(b);
                    intent.setClass(this, SelectChooseItemActivity.class);
                    this.startActivityForResult(intent, 0);
                }
                break;
            case R.id.buttonInputAlipayCodeAmountA:
                if (amountArray == null || amountArray.length == 0) {
                } else {
                    intent = new Intent();
                    b = new Bundle();
                    b.putBoolean("flagShowImage", false);
                    // The same picker opens with directAmountArray, and its result returns under
                    // request code 1.
                    b.putStringArray("dataArray", this.directAmountArray);
                    b.putString("titleName", "选择充值金额");
                    intent.putExtras(b);
                    intent.setClass(this, SelectChooseItemActivity.class);
                    this.startActivityForResult(intent, 1);
                }
                break;
            case R.id.buttonLeShuaAlipayCodeTip:
                tipDialog.show();
                break;
            case R.id.buttonInputAlipayStoreInfo:
                this.submitCodeRecharge();
                break;
            case R.id.buttonInputAlipayStoreAccountInfo:
                this.submitDirectRecharge();
                break;
            case R.id.buttonChangeCheckBoxReadMe:
                // readMeChecked keeps the state from before the flip, and the checkbox is set to
                // the opposite, so this button toggles it.
                this.readMeChecked = readMeCheckBox.isChecked();
                if (readMeChecked) {
                    readMeCheckBox.setChecked(false);
                } else {
                    readMeCheckBox.setChecked(true);
                }
                break;
            default:
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.input_leshua_alipay_code_store_info);

        // split takes a regex, so the pipe is escaped to act as a literal separator.
        amountArray = this.getString(R.string.alipay_amout_str).split("\\|");
        directAmountArray = this.getString(R.string.alipay_direct_recharge_amout_str).split("\\|");
        unitSuffix = this.getString(R.string.yun_text);

        // Direct mode is the starting mode, so initViews keeps application ID 14 and does not
        // change the flipper page.
        isDirectMode = true;

        this.initTopBarAndFees();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The typed values are saved trimmed when the activity pauses. Hyphens stay in them until
        // a submit strips them.
        mobileNumber = mobileEdit.getText().toString().trim();
        accountNumber = accountEdit.getText().toString().trim();
    }


}
