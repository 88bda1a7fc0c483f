/*
 * Collects a bank-card transfer request from a form, validates it, stores it on the shared device
 * object and drives a two-step remote order flow before showing a confirmation dialog. Bank names
 * and settle times come from local SQLite tables. When a table is empty, its data is fetched
 * through DeviceCallThread, saved by CardTransDatabaseThread, and reloaded once the matching save
 * tag reaches handleCommand. Every remote call reports back through commHandler to handleCommand,
 * which dispatches on the response tag. The selected bank is an index shared by the parallel
 * bankNames and bankValues arrays, and choosing a bank clears the branch picked for the previous
 * one.
 */
package com.ixdevo.mach.android.yibaofu.application;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdevo.mach.android.database.BankInfoDbHelper;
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
import com.ixdevo.mach.android.yibaofu.mach.MachInfoWebViewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InputCardTransferInfoActivity extends MyActivity {
    private TopBar topBar;
    ImageView clearAmountIcon;
    Button clearAmountButton;
    private Button readmeButton;
    private TextView bankNameView;
    private Button nextButton;

    private TextView settleTimeView;
    ApplicationConfirmDialog confirmDialog;

    private AppFeeItem feeItem;
    private BankInfoDbHelper databaseHelper;
    /**
     * Parallel arrays filled together by loadBankList, so position i in both refers to the same
     * bank. They stay null until the local table has rows, which the bank-picker click checks
     * before opening.
     */
    private String[] bankNames = null;
    private String[] bankValues = null;
    /**
     * Index into both bank arrays. It is set by selectBank and by the bank picker result, and read
     * by submitTransfer and the confirm dialog.
     */
    private int bankIndex = 0;
    /**
     * Region and branch codes returned by the branch picker. submitTransfer refuses to continue
     * while any of province, city or branch code is null or empty.
     */
    private String provinceValue = "";
    private String cityValue = "";
    private String branchName = "";
    private String branchValue = "";

    /**
     * Maps a bank value (the "bv" column) to its settle-time text; filled from the
     * bank_settle_time_info table and read by selectBank.
     */
    private Map<String, String> settleTimeCache = new HashMap<String, String>();

    EditText cardNoInput;
    ImageView clearCardNoIcon;
    Button clearCardNoButton;

    EditText receiveMobileInput;
    ImageView clearReceiveMobileIcon;
    Button clearReceiveMobileButton;
    /**
     * Hyphen-free notify mobile from the last validated submit, reused by the confirm dialog.
     */
    private String receiveMobile;

    private Button selectBankButton;
    private Button selectBankBranchButton;
    private TextView bankBranchNameView;

    private Button selectMobileButton;

    ImageView clearConfirmCardNoIcon;
    Button clearConfirmCardNoButton;
    EditText confirmCardNoInput;

    EditText transMessageMobileInput;
    ImageView clearTransMessageMobileIcon;
    Button clearTransMessageMobileButton;

    RelativeLayout sendMessageEditLayout;


    EditText cardNameInput;
    ImageView clearCardNameIcon;
    Button clearCardNameButton;

    EditText amountInput;
    private TextView feeNoticeView;

    LinearLayout sendMessageLayout;
    private CheckBox readmeCheckBox;

    private CheckBox sendMessageCheckBox;

    private TextView extraMessageView;

    /**
     * Snapshots of the form written by submitTransfer and onPause. restoreInputs writes the card
     * number, name and amount back into their fields, and the confirm dialog shows them.
     */
    private String cardNo;
    private String cardName;
    private String amount;
    private String confirmCardNo;
    private String transMessageMobile;
    /**
     * Whether the optional payee SMS was requested at submit time. It controls the mobile slot in
     * the user ID, the order call argument and the extra dialog row.
     */
    private boolean sendMessageChecked;

    /**
     * Shows progress and hands the successful bank-list response to CardTransDatabaseThread.
     * handleCommand reloads the list from the database when a response tagged
     * saveCardTransBankListData comes back.
     */
    private void handleBankListResult(ApiResponse response) {
        PaymentUtils.showCancelableProgress(this, getString(R.string.deal_with_title), getString(R.string.deal_with_content));
        new CardTransDatabaseThread(_this, response, 1, commHandler).start();
    }

    /**
     * Reads all banks from the local table, grouped by "bv" so each bank value yields one row.
     * With no rows it starts a remote query instead and returns, leaving the arrays null. With
     * rows it fills both arrays in cursor order, selects the first bank and then loads settle
     * times, so selectBank runs once before the cache is filled and again after.
     */
    private void loadBankList() {
        try {
            SQLiteDatabase db = databaseHelper.getReadableDatabase();
            Cursor cursor = db.query("bank_list_info", new String[]{"b", "bv"}, null, null, "bv", null, null);
            int count = cursor.getCount();
            // An empty table means the list has not been stored yet; the remote reply leads back
            // here through handleBankListResult and the save tag.
            if (count <= 0) {
                PaymentUtils.showCancelableProgress(_this, getString(R.string.deal_with_title), getString(R.string.deal_with_content));
                new DeviceCallThread(device, commHandler, "queryCardTransBankList", "1").start();
                cursor.close();
                db.close();
                return;
            }
            bankNames = new String[count];
            bankValues = new String[count];
            int bankNameIndex = cursor.getColumnIndex("b");
            int bankValueIndex = cursor.getColumnIndex("bv");

            if (cursor.moveToFirst()) {
                int index = 0;
                do {
                    bankNames[index] = cursor.getString(bankNameIndex);
                    bankValues[index] = cursor.getString(bankValueIndex);
                    index++;
                }
                while (cursor.moveToNext());
            }
            cursor.close();
            // Selecting index 0 fills the bank label. The settle-time label shows empty text until
            // loadSettleTimes fills the cache and selects index 0 again.
            selectBank(0);
            loadSettleTimes();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes the bank at index current: shows its name, looks up its settle time by bank value, and
     * clears province, city and branch, because the branch picker is keyed by the bank value. The
     * index must lie within bankNames. A bank with no cached time shows the numbered line with
     * nothing between the prefix and the full stop.
     */
    private void selectBank(int index) {
        bankIndex = index;
        bankNameView.setText(bankNames[bankIndex]);

        String bankValue = bankValues[bankIndex];
        String time = settleTimeCache.get(bankValue);
        if (time == null) {
            time = "";
        }
        settleTimeView.setText("2、" + time+ "。");

        provinceValue = "";
        cityValue = "";
        branchName = "";
        branchValue = "";
        // Restores the grey branch prompt, the same text and colour onActivityResult uses when the
        // picker returns no branch name.
        bankBranchNameView.setTextColor(0xffbababa);
        bankBranchNameView.setText("请选择支行信息");
    }

    /**
     * Same save-then-reload pattern as handleBankListResult, ending in loadSettleTimes once
     * saveCardTransBankSettleTimeData arrives.
     */
    private void handleSettleTimeResult(ApiResponse response) {
        PaymentUtils.showCancelableProgress(this, getString(R.string.deal_with_title), getString(R.string.deal_with_content));
        new CardTransDatabaseThread(_this, response, 4, commHandler).start();
    }

    /**
     * Loads bank-value-to-settle-time pairs into settleTimeCache, one row per "bv" group, or
     * starts a remote query when the table is empty. Existing keys are overwritten, so reloading
     * never duplicates entries. It finishes by selecting bank 0 again, which refreshes the
     * settle-time label but also resets the chosen bank and any chosen branch.
     */
    private void loadSettleTimes() {
        try {
            SQLiteDatabase db = databaseHelper.getReadableDatabase();
            Cursor cursor = db.query("bank_settle_time_info", new String[]{"bv", "settle_time"}, null, null, "bv", null, null);
            int count = cursor.getCount();
            if (count <= 0) {
                PaymentUtils.showCancelableProgress(_this, getString(R.string.deal_with_title), getString(R.string.deal_with_content));
                new DeviceCallThread(device, commHandler, "queryCardTransBankSettleTimeInfo").start();
                cursor.close();
                db.close();
                return;
            }

            int timeIndex = cursor.getColumnIndex("settle_time");
            int bankValueIndex = cursor.getColumnIndex("bv");

            if (cursor.moveToFirst()) {
                int index = 0;
                do {
                    String key = cursor.getString(bankValueIndex);
                    String value = cursor.getString(timeIndex);
                    settleTimeCache.put(key, value);
                    index++;
                }
                while (cursor.moveToNext());
            }
            selectBank(0);
            cursor.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the fee notice from the fee item's notify message with a leading "1、", which pairs
     * with the "2、" prefix on the settle-time line.
     */
    private void showFeeNotice(int gateType) {
        if (feeItem != null) {
            feeNoticeView.setText("1、" + feeItem.getNotify_msg());
        }
    }

    /**
     * Handles the second order step. On code 0 with a result bean, it copies the pay order ID and
     * merchant ID into both the application's transaction info and the device, then shows the
     * confirmation dialog. A non-zero code or a missing bean shows the response message instead,
     * and the dialog never opens.
     */
    private void handleCreateOrderResult(ApiResponse response) {
        if (response.getCode() == 0) {
            LeshuaCreateLeposOrderResultBean bean = (LeshuaCreateLeposOrderResultBean) response.getBean();
            if (bean != null) {
                myApplication.getTransactionInfo().setPayOrderId(bean.getPayorder_id());
                myApplication.getTransactionInfo().setMerchantId(bean.getMerchant_id());
                device.setLeposMachId(bean.getMerchant_id());
                device.setLeposMachOrderId(bean.getPayorder_id());
                showConfirmDialog();
            } else {
                PaymentUtils.showResultMessage(_this, response);
            }
        } else {
            PaymentUtils.showResultMessage(_this, response);
        }
    }

    /**
     * Refreshes the fee notice with gate type 0; called once from initViews.
     */
    private void refreshFeeNotice() {
        showFeeNotice(0);
    }

    /**
     * Writes the saved snapshots back into the card number, name and amount fields. initViews
     * calls it after the text watchers are attached, so the watchers see the restored text.
     */
    private void restoreInputs() {
        cardNoInput.setText(cardNo);
        cardNameInput.setText(cardName);
        amountInput.setText(amount);
    }

    /**
     * Validates the form in a fixed order and stops at the first failure with a message dialog,
     * usually focusing the offending field. The order is: branch chosen, card number,
     * confirmation, name, amount, agreement box, optional SMS mobile, amount limits, then notify
     * mobile. Only when all pass does it write the request onto the device and start
     * createCardTransOrder. Exceptions are printed and nothing is sent.
     */
    private void submitTransfer() {
        try {
            // Hides the soft keyboard first so message dialogs are not covered; the focus and
            // token checks skip this when nothing is focused.
            if (InputCardTransferInfoActivity.this.getCurrentFocus() != null) {
                if (InputCardTransferInfoActivity.this.getCurrentFocus().getWindowToken() != null) {
                    // 隐藏输入法键盘
                    ((InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                            InputCardTransferInfoActivity.this.getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }

            // The branch check comes first because province, city and branch code are set together
            // by the branch picker and cleared together by selectBank.
            if (provinceValue == null || cityValue == null || branchValue == null || provinceValue.equals("") || cityValue.equals("") || branchValue.equals("")) {
                PaymentUtils.showMessageDialog(this, getString(R.string.card_trans_not_choose_bank_branck));
                return;
            }

            // Spaces are stripped, so a number typed in groups such as "6222 0000" is compared and
            // sent as "62220000".
            cardNo = cardNoInput.getText().toString().trim();
            cardNo = cardNo.replace(" ", "");

            if (cardNo.length() == 0) {
                PaymentUtils.showMessageDialog(InputCardTransferInfoActivity.this, getString(R.string.carno_is_null));
                cardNoInput.requestFocus();
                return;
            }

            confirmCardNo = confirmCardNoInput.getText().toString().trim();
            confirmCardNo = confirmCardNo.replace(" ", "");

            if (confirmCardNo.length() == 0) {
                PaymentUtils.showMessageDialog(InputCardTransferInfoActivity.this, getString(R.string.confirm_carno_is_null));
                confirmCardNoInput.requestFocus();
                return;
            }

            // The comparison ignores case; for all-digit numbers this is plain equality.
            if (!cardNo.equalsIgnoreCase(confirmCardNo)) {
                PaymentUtils.showMessageDialog(InputCardTransferInfoActivity.this, getString(R.string.confirm_carno_not_equeal));
                confirmCardNoInput.requestFocus();
                return;
            }

            cardName = cardNameInput.getText().toString().trim();

            if (cardName.length() == 0) {
                PaymentUtils.showMessageDialog(InputCardTransferInfoActivity.this, getString(R.string.name_is_null));
                cardNameInput.requestFocus();
                return;
            }

            amount = amountInput.getText().toString().trim();

            if (amount.length() == 0) {
                PaymentUtils.showMessageDialog(InputCardTransferInfoActivity.this, getString(R.string.amount_is_null));
                amountInput.requestFocus();
                return;
            }

            if (!readmeCheckBox.isChecked()) {
                PaymentUtils.showMessageDialog(InputCardTransferInfoActivity.this, getString(R.string.card_trans_read_me_not_read));
                return;
            }

            // The payee SMS mobile is checked only when the box is ticked. Otherwise its field is
            // ignored, and transMessageMobile keeps whatever an earlier submit left there.
            sendMessageChecked = sendMessageCheckBox.isChecked();
            if (sendMessageChecked) {
                transMessageMobile = transMessageMobileInput.getText().toString().trim();

                // Accepts 11 digits starting with 13 through 18. Hyphens are removed first, so
                // "138-0000-0000" becomes "13800000000" and passes. A wrong length gets the same
                // message as a failed pattern.
                Pattern pattern = Pattern.compile("^(13[0-9]|14[0-9]|15[0-9]|16[0-9]|17[0-9]|18[0-9])\\d{8}$");
                transMessageMobile = transMessageMobile.replace("-", "");

                if (transMessageMobile.length() != 11) {
                    PaymentUtils.showMessageDialog(InputCardTransferInfoActivity.this, getString(R.string.card_trans_recive_mobile_not_right));
                    transMessageMobileInput.requestFocus();
                    return;
                }

                Matcher matcher = pattern.matcher(transMessageMobile);
                if (!matcher.matches()) {
                    PaymentUtils.showMessageDialog(InputCardTransferInfoActivity.this, getString(R.string.card_trans_recive_mobile_not_right));
                    transMessageMobileInput.requestFocus();
                    return;
                }
            }

            // A result of -1 is reported with the amount-format message and -2 with the
            // amount-limit message; any other result lets submission continue.
            int checkResult = PaymentUtils.checkAmountLimit(amount, feeItem);
            if (checkResult == -1) {
                PaymentUtils.showMessageDialog(InputCardTransferInfoActivity.this, getString(R.string.amount_format_error));
                amountInput.requestFocus();
                return;
            }

            if (checkResult == -2) {
                PaymentUtils.showMessageDialog(InputCardTransferInfoActivity.this, getString(R.string.amount_limit));
                amountInput.requestFocus();
                return;
            }

            // The notify mobile is always required and is checked with the same pattern and hyphen
            // removal as the SMS mobile.
            Pattern pattern = Pattern.compile("^(13[0-9]|14[0-9]|15[0-9]|16[0-9]|17[0-9]|18[0-9])\\d{8}$");
            receiveMobile = receiveMobileInput.getText().toString().trim();
            receiveMobile = receiveMobile.replace("-", "");

            if (receiveMobile.length() != 11) {
                PaymentUtils.showMessageDialog(InputCardTransferInfoActivity.this, getString(R.string.recive_mobile_not_right));
                receiveMobileInput.requestFocus();
                return;
            }

            Matcher matcher = pattern.matcher(receiveMobile);
            if (!matcher.matches()) {
                PaymentUtils.showMessageDialog(InputCardTransferInfoActivity.this, getString(R.string.recive_mobile_not_right));
                receiveMobileInput.requestFocus();
                return;
            }

            String bankValue = bankValues[bankIndex];

            // Packs the payee details into one underscore-joined string: card, name, SMS mobile,
            // branch code, bank code, province, city. Without SMS the mobile slot is left empty
            // but kept, so "6222", "Li", branch "b1", bank "k1", province "p1" and city "c1" give
            // "6222_Li__b1_k1_p1_c1", and field positions never shift.
            String storeApplicationUserID = "";

            String userName = cardName;
            if (sendMessageChecked) {
                storeApplicationUserID = cardNo + "_" + cardName + "_" + transMessageMobile + "_" + branchValue + "_" + bankValue + "_" + provinceValue + "_" + cityValue;
            } else {
                storeApplicationUserID = cardNo + "_" + cardName + "__" + branchValue + "_" + bankValue + "_" + provinceValue + "_" + cityValue;
            }

            device.setStoreApplicationUserName(userName);
            device.setStoreApplicationUserID(storeApplicationUserID);

            // The amount is converted once to an integer number of cents and reused for every
            // amount field. At this point the pay amount equals the amount; handleCommand
            // overwrites both with the server's figures after createCardTransOrder. The deep
            // amount is ten times the cents, so 10000 gives 100000.
            int cents = PaymentUtils.yuanStringToFen(amount);

            device.setAmount(cents);
            device.setAmountString(PaymentUtils.fenToYuanDisplay(cents));
            device.setTransferAmount(cents);
            device.setTransferDeepAmount(cents * 10);

            device.setPayAmount(cents);
            device.setPayAmountString(PaymentUtils.fenToYuanDisplay(cents));

            String productName = "转账汇款";
            String productDetail = bankNames[bankIndex];
            String provider = "示例商户";

            device.setGoodsName(productName);
            device.setGoodsDetail(productDetail);
            device.setGoodsProvider(provider);

            device.setPinPadPayNotifyMobile(receiveMobile);

            PaymentUtils.showCancelableProgress(_this, getString(R.string.deal_with_title), getString(R.string.deal_with_content));
            // The SMS mobile is sent as null when the box is unticked, so an older value is not
            // passed on. The reply arrives in handleCommand under the createCardTransOrder tag.
            new DeviceCallThread(device, commHandler, "createCardTransOrder", cardNo, bankValue, provinceValue, cityValue, branchValue, bankNames[bankIndex], sendMessageChecked ? transMessageMobile : null, cardName, cents).start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sets the web view activity's static url to the card-transfer help page before starting it,
     * because that activity reads the static field.
     */
    private void openReadme() {
        MachInfoWebViewActivity.url = MachInfoWebViewActivity.CARD_TRANS_HELP_CENTER_URL;
        startActivity(MachInfoWebViewActivity.class);
    }

    /**
     * Builds the confirmation rows from the values stored by submitTransfer and handleCommand:
     * bank, branch, card, name, optional SMS mobile, notify mobile, amount and fee. Amount and fee
     * use display type 1, and the other values type 0. The fee is pay amount minus amount as set
     * from the server reply, so product amount 10000 and amount 10150 show fenToYuanDisplay(150).
     */
    private void showConfirmDialog() {
        List<ApplicationCofirmDialogShowItem> items = new ArrayList<ApplicationCofirmDialogShowItem>();
        ApplicationCofirmDialogShowItem item = new ApplicationCofirmDialogShowItem();
        item.setName("收款银行：");
        item.setName_show_type(0);
        item.setValue(bankNames[bankIndex]);
        item.setValue_show_type(0);
        items.add(item);

        item = new ApplicationCofirmDialogShowItem();
        item.setName("支行信息：");
        item.setName_show_type(0);
        item.setValue(branchName);
        item.setValue_show_type(0);
        items.add(item);

        item = new ApplicationCofirmDialogShowItem();
        item.setName("收款账号：");
        item.setName_show_type(0);
        item.setValue(cardNo);
        item.setValue_show_type(0);
        items.add(item);

        item = new ApplicationCofirmDialogShowItem();
        item.setName("收款人姓名：");
        item.setName_show_type(0);
        item.setValue(cardName);
        item.setValue_show_type(0);
        items.add(item);

        if (sendMessageChecked) {
            item = new ApplicationCofirmDialogShowItem();
            item.setName("收款人电话：");
            item.setName_show_type(0);
            item.setValue(transMessageMobile);
            item.setValue_show_type(0);
            items.add(item);
        }

        item = new ApplicationCofirmDialogShowItem();
        item.setName("手机号码：");
        item.setName_show_type(0);
        item.setValue(receiveMobile);
        item.setValue_show_type(0);
        items.add(item);


        item = new ApplicationCofirmDialogShowItem();
        item.setName("转账金额：");
        item.setName_show_type(0);
        String amount = String.valueOf(device.getAmountString()) + "元";
        item.setValue(amount);
        item.setValue_show_type(1);
        items.add(item);

        item = new ApplicationCofirmDialogShowItem();
        item.setName("手续费：");
        item.setName_show_type(0);
        String fee = String.valueOf(PaymentUtils.fenToYuanDisplay(device.getPayAmount() - device.getAmount())) + "元";
        item.setValue(fee);
        item.setValue_show_type(1);
        items.add(item);

        // Any earlier dialog is dismissed before a new one is created, so a repeated order reply
        // never leaves two dialogs stacked.
        if (confirmDialog != null) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }

        // TransferHandler receives the dialog's outcome; this activity does nothing further after
        // showing it.
        confirmDialog = new ApplicationConfirmDialog(this, items, new TransferHandler(this));
        confirmDialog.show();
    }

    /**
     * Resolves a picked contact to one phone number. It returns "" when the contact has no number
     * or no phone rows. Otherwise it walks the phone rows and stops at the first mobile-type
     * number; if there is no mobile entry, the last number seen is returned.
     */
    private String getContactPhone(Uri uri) {
        @SuppressWarnings("deprecation")
        Cursor cursor = this.managedQuery(uri, null, null, null, null);
        cursor.moveToFirst();
        int phoneNum = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER));

        if (phoneNum > 0) {
            //获得联系人的ID号
            String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
            //获得联系人的电话号码的cursor;
            Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);
            if (phones.moveToFirst()) {
                String strPhoneNumber = "";
                for (; !phones.isAfterLast(); phones.moveToNext()) {
                    int phoneColumn = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    int type = phones.getInt(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
                    strPhoneNumber = phones.getString(phoneColumn);
                    if (type == ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE) {
                        break;
                    }
                }

                if (!phones.isClosed())
                    phones.close();

                return strPhoneNumber;
            }
        }
        return "";
    }

    /**
     * Sets up the form for store application "21". It loads that application's fee item or falls
     * back to built-in limits and notice, binds views and listeners, hides the clear buttons and
     * icons, and collapses the SMS section. It then restores saved inputs and loads the bank list.
     * It runs from onCreate after the content view is set.
     */
    public void initViews() {
        device.setStoreApplicationID("21");
        feeItem = myApplication.getAppFeeConfig().getFeeItemByApplicationId("21");
        // The fallback limits are strings; the upper one is passed through fenToYuanDisplay for
        // the hint, so it is read as cents.
        if (feeItem == null) {
            feeItem = new AppFeeItem();
            feeItem.setLower_limit("100");
            feeItem.setUpper_limit("1000000");
            feeItem.setNotify_msg("将收取您每笔1%~1.5%的手续费，最低2元。");
        }

        cardNoInput = (EditText) findViewById(R.id.editTextInputCardNo);
        cardNameInput = (EditText) findViewById(R.id.editTextInputCardName);
        amountInput = (EditText) findViewById(R.id.editTextInputAmount);
        nextButton = (Button) findViewById(R.id.buttonNext);
        readmeButton = (Button) findViewById(R.id.buttonCardTransReadme);
        settleTimeView = (TextView) findViewById(R.id.userReciveTime);
        readmeCheckBox = (CheckBox) findViewById(R.id.checkBoxMovieReadme);
        feeNoticeView = (TextView) findViewById(R.id.textViewFeeTip);
        extraMessageView = (TextView) findViewById(R.id.textViewExtraMessage);

        // Default hint amount, used only when the upper limit cannot be parsed as an integer.
        String upper_limit = "10000";
        if (feeItem != null) {
            try {
                upper_limit = PaymentUtils.fenToYuanDisplay(Integer.parseInt(feeItem.getUpper_limit()));
            } catch (Exception ex) {
            }
        }
        amountInput.setHint("金额不超过" + upper_limit + "元");

        bankNameView = (TextView) findViewById(R.id.textViewShowBankName);
        selectBankButton = (Button) findViewById(R.id.buttonSelectBank);
        selectBankButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        readmeButton.setOnClickListener(this);

        selectBankBranchButton = (Button) findViewById(R.id.buttonSelectBankBranch);
        selectBankBranchButton.setOnClickListener(this);

        clearCardNoButton = (Button) findViewById(R.id.buttonClearInputCardNo);
        clearCardNoButton.setOnClickListener(this);

        selectMobileButton = (Button) findViewById(R.id.buttonSelectMobile);
        selectMobileButton.setOnClickListener(this);

        clearCardNameButton = (Button) findViewById(R.id.buttonClearInputCardName);
        clearCardNameButton.setOnClickListener(this);

        clearAmountButton = (Button) findViewById(R.id.buttonClearInputAmount);
        clearAmountButton.setOnClickListener(this);

        clearConfirmCardNoButton = (Button) findViewById(R.id.buttonClearInputConfirmCardNo);
        clearConfirmCardNoButton.setOnClickListener(this);

        clearConfirmCardNoIcon = (ImageView) findViewById(R.id.imageViewClearInputConfirmCardNo);
        clearConfirmCardNoIcon.setVisibility(View.GONE);

        clearCardNoIcon = (ImageView) findViewById(R.id.imageViewClearInputCardNo);
        clearCardNameIcon = (ImageView) findViewById(R.id.imageViewClearInputCardName);

        clearAmountIcon = (ImageView) findViewById(R.id.imageViewClearInputAmount);

        bankBranchNameView = (TextView) findViewById(R.id.textViewShowBankBranchName);
        clearCardNoButton.setVisibility(View.GONE);

        clearAmountButton.setVisibility(View.GONE);
        clearAmountButton.setVisibility(View.GONE);

        clearCardNoIcon.setVisibility(View.GONE);
        clearCardNameIcon.setVisibility(View.GONE);
        clearAmountIcon.setVisibility(View.GONE);

        clearTransMessageMobileButton = (Button) findViewById(R.id.buttonClearInputTransMessageMobile);
        clearTransMessageMobileIcon = (ImageView) findViewById(R.id.imageViewClearInputTransMessageMobile);
        clearTransMessageMobileButton.setOnClickListener(this);

        clearTransMessageMobileButton.setVisibility(View.GONE);
        clearTransMessageMobileIcon.setVisibility(View.GONE);

        confirmCardNoInput = (EditText) findViewById(R.id.editTextInputConfirmCardNo);
        transMessageMobileInput = (EditText) findViewById(R.id.editTextInputTransMessageMobile);

        sendMessageCheckBox = (CheckBox) findViewById(R.id.checkBoxSendMessge);
        sendMessageEditLayout = (RelativeLayout) findViewById(R.id.relativeLayoutEditTextSendMessage);
        sendMessageLayout = (LinearLayout) findViewById(R.id.lineaLayoutCheckBoxSendMessage);

        // The checked listener decides how the SMS section reacts to the box. The section starts
        // unticked, with the edit row hidden and the box row drawn with the normal all-round
        // background.
        OnCheckedChangeListener listener = new InputCardTransferInfoCheckedListener(this);
        sendMessageCheckBox.setOnCheckedChangeListener(listener);

        sendMessageCheckBox.setChecked(false);

        sendMessageLayout.setBackgroundResource(R.drawable.common_edit_text_all_normal);
        sendMessageEditLayout.setVisibility(View.GONE);

        cardNoInput.addTextChangedListener(new InputCardTransferInfoCardNoWatcher(this));
        confirmCardNoInput.addTextChangedListener(new InputCardTransferInfoPayeeWatcher(this));
        cardNameInput.addTextChangedListener(new InputCardTransferInfoAmountWatcher(this));
        amountInput.addTextChangedListener(new InputCardTransferInfoRemarkWatcher(this));

        receiveMobileInput = (EditText) findViewById(R.id.editTextInputReceiveMobile);
        clearReceiveMobileIcon = (ImageView) findViewById(R.id.imageViewClearInputReceiveMobile);
        clearReceiveMobileButton = (Button) findViewById(R.id.buttonClearInputReceiveMobile);
        clearReceiveMobileButton.setOnClickListener(this);

        receiveMobileInput.addTextChangedListener(new TransferCardWatcher(this));
        transMessageMobileInput.addTextChangedListener(new TransferPhoneWatcher(this));

        refreshFeeNotice();
        restoreInputs();

        cardNoInput.requestFocus();

        // Loading banks comes last so that selectBank, which writes the bank, settle-time and
        // branch labels, runs only after all of those views are bound.
        loadBankList();
    }

    /**
     * Receives results from DeviceCallThread and CardTransDatabaseThread through commHandler and
     * dispatches on the tag. A successful createCardTransOrder copies the server's amounts and IDs
     * onto the device and starts leshuaCreateLeposOrder. Query tags hand their data to the save
     * thread, save tags reload from the database, and the leshuaCreateLeposOrder reply goes to
     * handleCreateOrderResult.
     */
    @Override
    public void handleCommand(ApiResponse response) {
        if (response.equalsTag("createCardTransOrder")) {
            if (response.getCode() != 0) {
                PaymentUtils.showResultMessage(_this, response);
            } else {
                String machId = response.getString("self_mach_id");
                String machOrderId = response.getString("self_mach_order_id");
                String amountString = response.getString("amount");
                String productAmountString = response.getString("product_amount");
                String leshuaPayOrderId = response.getString("pay_order_id");

                int productAmount = 0;
                int transferAmount;
                int amount;
                // Any parse failure leaves amount, transfer amount and product amount all at zero:
                // product amount is parsed last, and amount is reset in the catch.
                try {
                    transferAmount = Integer.parseInt("0");
                    amount = Integer.parseInt(amountString);
                    productAmount = Integer.parseInt(productAmountString);
                } catch (Exception ex) {
                    amount = 0;
                    transferAmount = 0;
                }

                // Product amount becomes the displayed amount and the server's amount becomes the
                // pay amount; showConfirmDialog derives the fee from their difference. Transfer
                // amounts are reset to zero here.
                device.setAmount(productAmount);
                device.setAmountString(PaymentUtils.fenToYuanDisplay(productAmount));
                device.setLeshuaPayOrderId(leshuaPayOrderId);
                device.setMachID(machId);
                device.setMachOrderID(machOrderId);

                device.setTransferAmount(transferAmount);
                device.setTransferDeepAmount(transferAmount * 10);

                device.setPayAmount(amount);
                device.setPayAmountString(PaymentUtils.fenToYuanDisplay(amount));

                PaymentUtils.showCancelableProgress(this, getString(R.string.deal_with_title), getString(R.string.deal_with_content));
                new DeviceCallThread(device, commHandler, "leshuaCreateLeposOrder").start();
            }
        } else if (response.equalsTag("queryCardTransBankList")) {
            if (response.getCode() != 0) {
                PaymentUtils.showResultMessage(_this, response);
            } else {
                handleBankListResult(response);
            }
        } else if (response.equalsTag("queryCardTransBankSettleTimeInfo")) {
            if (response.getCode() != 0) {
                PaymentUtils.showResultMessage(_this, response);
            } else {
                handleSettleTimeResult(response);
            }
        } else if (response.equalsTag("saveCardTransBankListData")) {
            loadBankList();
        } else if (response.equalsTag("saveCardTransBankSettleTimeData")) {
            loadSettleTimes();
        } else if (response.equalsTag("leshuaCreateLeposOrder")) {
            handleCreateOrderResult(response);
        }
    }

    /**
     * Dispatches on the request codes used in onClick: 10 for the bank list, 20 for the province
     * and branch picker, 30 for the contacts picker. Only the contacts branch checks resultCode.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10) {
            int index = data.getIntExtra("INDEX", 0);
            // A negative index leaves the current bank and branch untouched.
            if (index < 0) {
                return;
            }

            bankIndex = data.getIntExtra("INDEX", 0);
            selectBank(bankIndex);
        } else if (requestCode == 20) {
            // All four extras replace the previous selection together. An empty branch name
            // restores the grey prompt; otherwise the name is shown in the selected colour.
            provinceValue = data.getStringExtra("pv");
            cityValue = data.getStringExtra("cv");
            branchName = data.getStringExtra("br");
            branchValue = data.getStringExtra("brv");

            if (branchName == null || branchName.equals("")) {
                bankBranchNameView.setTextColor(0xffbababa);
                bankBranchNameView.setText("请选择支行信息");
            } else {
                bankBranchNameView.setTextColor(0xff325b7b);
                bankBranchNameView.setText(branchName);
            }
        } else if (requestCode == 30) {
            if (resultCode == RESULT_OK) {
                Uri uri = data.getData();
                if (uri != null) {
                    String phoneNum = this.getContactPhone(uri);
                    if (phoneNum == null || phoneNum.equals("")) {
                        return;
                    }

                    // Strips an international prefix, so "+8613800000000" becomes "8613800000000"
                    // and then "13800000000". A number that starts with 86 without a plus is cut
                    // the same way. The empty check above guarantees there is a first character to
                    // test.
                    if (phoneNum.substring(0, 1).equals("+"))
                        phoneNum = phoneNum.substring(1, phoneNum.length());
                    if (phoneNum.startsWith("86"))
                        phoneNum = phoneNum.substring(2, phoneNum.length());
                    transMessageMobileInput.setText(phoneNum);
                }
            }
        }
    }

    /**
     * Routes clicks from the buttons registered in initViews. The bank and branch pickers return
     * early while their data is missing, so neither opens before the bank list has loaded.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonNext:
                submitTransfer();
                break;

            case R.id.buttonSelectBank: {
                if (bankNames == null || bankNames.length == 0) {
                    return;
                }

                Intent intent = new Intent();

                Bundle bundle = new Bundle();
                // The generic chooser gets the bank names without images; the chosen position
                // comes back as "INDEX" under request code 10.
                bundle.putBoolean("flagShowImage", false);
                bundle.putStringArray("dataArray", bankNames);
                bundle.putString("titleName", "选择发卡银行");
                bundle.putIntArray("imageIdArray", null);

                intent.putExtras(bundle);

                intent.setClass(this, SelectChooseItemActivity.class);
                startActivityForResult(intent, 10);
                break;
            }

            case R.id.buttonSelectBankBranch: {
                if (bankValues == null || bankIndex >= bankValues.length) {
                    return;
                }

                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The province and branch chooser is scoped by the current bank value and returns
                // "pv", "cv", "br" and "brv" under request code 20.
                bundle.putString("bv", bankValues[bankIndex]);
                bundle.putString("titleName", "选择省\\市");
                intent.putExtras(bundle);
                intent.setClass(this, SelectCardTransCardProvinceActivity.class);
                startActivityForResult(intent, 20);
                break;
            }

            case R.id.buttonClearInputCardNo:
                cardNoInput.setText("");
                break;

            case R.id.buttonClearInputConfirmCardNo:
                confirmCardNoInput.setText("");
                break;

            case R.id.buttonClearInputCardName:
                cardNameInput.setText("");
                break;

            case R.id.buttonClearInputAmount:
                amountInput.setText("");
                break;

            case R.id.buttonSelectMobile:
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, 30);
                break;

            case R.id.buttonClearInputTransMessageMobile:
                transMessageMobileInput.setText("");
                break;

            case R.id.buttonClearInputReceiveMobile:
                receiveMobileInput.setText("");
                break;
            case R.id.buttonCardTransReadme:
                openReadme();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The database helper is created before initViews, which ends by reading the bank table
        // through it.
        databaseHelper = new BankInfoDbHelper(_this.getApplicationContext());

        setContentView(R.layout.input_card_transfer_info);
        topBar = (TopBar) findViewById(R.id.topBar);
        topBar.setListener(new InputCardTransferInfoTopBarListener(this));

        initViews();
    }

    /**
     * Snapshots the card number, name and amount on pause for restoreInputs; the confirmation card
     * number and the mobiles are not kept.
     */
    @Override
    public void onPause() {
        super.onPause();

        cardNo = cardNoInput.getText().toString().trim();
        cardName = cardNameInput.getText().toString().trim();
        amount = amountInput.getText().toString().trim();
    }


}
