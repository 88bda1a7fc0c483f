/*
 * Collects a credit card repayment request (card number, holder name, amount, issuing bank and a
 * notify mobile) and drives it through two chained server calls before a confirmation dialog. Bank
 * data comes from a settings string, or a built-in default, parsed into parallel arrays that
 * selectedIndex indexes everywhere. submitCardInfo validates the form, fills the shared device
 * object and starts a DeviceCallThread for "createCreditCardRepaymentOrder". handleCommand
 * receives that reply, stores the returned amounts and ids on device and starts
 * "leshuaCreateLeposOrder". Its reply goes to handleLeposOrderResult, which records the order ids
 * and shows the confirm dialog. onPause saves the typed text into fields that restoreInputs writes
 * back.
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InputCreditCardRepaymentInfoActivity extends MyActivity {

    /**
     * Uppercased bank codes, parallel to bankNames, bankPrefixes, bankTips and bankImageIds, so
     * one index picks the same bank in all five arrays.
     */
    String[] bankCodes = null;
    private String[] bankNames = null;
    /**
     * Each entry is a "|"-separated list of card number prefixes that submitCardInfo accepts for
     * that bank.
     */
    private String[] bankPrefixes = null;
    private String[] bankTips = null;
    private int[] bankImageIds = null;

    /**
     * Index of the chosen bank in the parallel arrays; showBank sets it and submit, confirm and
     * order creation all read it, so it must stay below the array length.
     */
    int selectedIndex = 0;
    private Button submitButton;

    private String cardHolderName;
    /**
     * Card number with asterisks and spaces removed on submit; onPause overwrites it with the
     * trimmed edit text as typed.
     */
    private String cardNo;
    /**
     * Card number after trimming and asterisk removal but before spaces are dropped, so the
     * confirm dialog shows it grouped as the user typed it.
     */
    private String rawCardNo;
    private String repaymentAmount;

    private AppFeeItem feeItem;
    EditText cardNoEdit;
    EditText cardNameEdit;
    EditText amountEdit;
    private ImageView bankImageView;
    private TextView bankNameView;
    private Button selectBankButton;
    private Button readmeButton;
    private TextView bankTipView;
    EditText receiveMobileEdit;
    ImageView clearReceiveMobileImage;
    Button clearReceiveMobileButton;
    private TextView feeTipView;
    private boolean cardPrefixMatched = false;
    private boolean checkEnabled = true;
    private CheckBox readmeCheckBox;

    private TopBar topBar;

    ImageView clearCardNoImage;
    Button clearCardNoButton;
    ImageView clearCardNameImage;
    Button clearCardNameButton;
    ImageView clearAmountImage;
    Button clearAmountButton;
    private String receiveMobile;

    /**
     * Parses the bank list only once, while any of the four text arrays is still null; the image
     * ids are rebuilt on every call from bankCodes.
     */
    private void loadBankList(int feeId) {

        if (bankNames == null || bankCodes == null || bankTips == null || bankPrefixes == null) {

            String bankListString = settingsForNormal.getString("creditcard_repayment_bank_list", "");

            // An empty or missing setting falls back to the built-in list below, so the arrays
            // never stay unset after this method.
            if (bankListString == null || bankListString.equals("")) {

                bankListString = "ICBC_工商银行_00:00-22:00提交还款，当天内到账\n22:00-24:00提交还款，次日内到账_427010|427018|427019|427020|427029|427030|427039|438125|438126|451804|451810|451811|45806|458071|489734|489735|489736|510529|427062|524091|427064|530970|53098|530990|558360|524047|525498|622210|622211|622212|622213|622214|622220|622223|622225|622229|622230|622231|622232|622233|622234|622235|622237|622215|622239|622240|622245|622224|622238|62451804|62451810|62451811|6245806|62458071|6253098|628288|628286|622206|526836|513685|543098|458441|622246|544210|548943|625929|625930|625114|622159|625021|625022|625932|622171|625931|625113|625928|625914|625925|625921|625926|622158|625917|625922|625934|625933|625920|625924|625017|625018|625019|370246|370248|370249|370267|370247|451871|45807|518750|5502|451804|458071|451810|451811|427019|427029|427039|427010|427020|427030|438126|489736|489734|489735|458441|558360|530990|530970|524047|513685|526836|543098|370249|370248|370247|370246|625330_CCB_建设银行_00:00-11:00提交还款，当天内到账\n11:00-24:00提交还款，次日内到账_436728|453242|491031|53242|53243|544033|622707|622725|622728|625955|625956|544887|557080|436718|436745|489592|532450|532458|436738|436748|552801|558895|559051|622168|628266|628366|622708|622166|531693|356895|356896|356899|625964|625965|625966|622381|622675|622676|622677|5453242|5491031|553242|5544033|543582|483591_BOC_中国银行_工作日14:00前提交还款，当天内到账_625908|625910|625909|356833|356835|409665|409666|409668|409669|409670|409671|409672|512315|512316|512411|512412|514957|409667|518378|518379|518474|518475|518476|438088|524865|525745|525746|547766|552742|553131|558868|514958|622752|622753|622755|524864|622757|622758|622759|622760|622761|622762|622763|622756|628388|622754|622764|518377|622765|622788|558869|377677|625905|625906|625907|622750|622751|625145|622789|625140|622346|622347|52574648|42410848|51847648|62275248|62275348|43808888_ABC_农业银行_2-3个工作日，节假日顺延_423758|404119|519412|622830|622820|622837|520083|519413|622836|558730|404118|628268|404117|403361|404120|404121|463758|520082|53591|552599|49102|514027|6349102|6353591|625996|625997|625998|622838|544243_CMB_招商银行_00:00-22:00提交还款，当天内到账\n22:00-24:00提交还款，次日内到账_356885|356886|356887|356888|356890|439188|439227|479228|479229|521302|356889|545620|545621|545947|545948|552534|552587|622575|622576|622577|622578|622579|545619|622581|622582|545623|439225|518710|518718|628362|439226|628262|370285|370286|370287|370289|3702873|3702893|625802|625803_COMM_交通银行_00:00-14:00提交还款，当天内到账\n14:00-24:00提交还款，次日内到账_49104|53783|434910|458123|458124|520169|522964|552853|622250|622251|521899|622254|622255|622256|622257|622253|622284|622656|628216|622252|6649104|955590|955591|955592|955593|6653783|628218|625028|625029|601428|405512|66601428|66405512|622258|622259|622260|622261|400672|888888|622285_CMBC_民生银行_00:00-11:00提交还款，当天内到账\n11:00-24:00提交还款，次日内到账_545392|545393|545431|545447|356859|356857|407405|421869|421870|421871|512466|356856|528948|552288|622600|622601|622602|517636|622621|628258|556610|622603|464580|464581|523952|545217|553161|356858|622623|625911|625912|625913|35685|377152|377153|377155|377158_GDB_广发银行_00:00-14:00提交还款，当天内到账\n14:00-24:00提交还款，次日内到账_406365|406366|428911|436768|436769|436770|487013|491032|491033|491034|491035|491036|491037|491038|436771|518364|520152|520382|541709|541710|548844|552794|493427|622555|622556|622557|622558|622559|622560|528931|558894|625072|625071|628260|628259|685800|6858000|523961|523966|558594_SPDB_浦发银行_2-3个工作日，节假日顺延_356851|356852|404738|404739|456418|498451|515672|356850|517650|525998|622177|622277|622519|622520|628222|622500|628221|622176|622276|622228|625993|625957|625958|625971|625970|622116|622117|622252_CEB_光大银行_工作日11点前提交还款，当天内到账\n其余时间还款，第二个工作日内到账_356837|356838|356839|356840|406254|481699|486497|524090|543159|622161|622570|622650|425862|622658|406252|622655|628201|628202|622657|622685|622659|622687|437790|303000|622162|625979|625339|625976|625977_BOS_上海银行_2-3个工作日，节假日顺延_356827|356828|356830|402673|402674|486466|519498|520131|524031|548838|622148|622149|622268|356829|622300|628230|622269|625099|438600_NBCB_宁波银行_2-3个工作日，节假日顺延_512431|622282|622318|520194|622778|628207|622575_BOB_北京银行_2-3个工作日，节假日顺延_522001|622163|622853|628203|622851|622852_HKB_汉口银行_2-3个工作日，节假日顺延_622566|622567|622625|622626|628200_NJCB_南京银行_2-3个工作日，节假日顺延_622303|628242|622595|622596|622903_JSB_江苏银行_2-3个工作日，节假日顺延_622283|628210|62590_HZB_杭州银行_2-3个工作日，节假日顺延_622286|628236_SRCB_上海农商行_00:00-07:00提交还款，当天内到账\n07:00-24:00提交还款，次日内到账_622611|622722|628211|625500|625080|550150|532588|556668|552408_CITIC_中信银行_实时到账_376968|376969|376966|400360|403391|403392|404158|404159|404171|404172|404173|404174|404157|433667|433668|433669|514906|403393|520108|433666|558916|622678|622679|622680|622688|622689|628206|556617|628209|518212|628208|356390|356391|356392_PINGAN_平安银行_实时到账_356869|435744|435745|483536|526855|528020|531659|622155|622156|622157|622525|622526|627066|627067|627068|627069|998801|998802|356868|625360|625361|622156|625360|625361|625823|458060|628296_SDB_深发展银行_实时到账_435744|435745|483536|622525|622526|998801|998802_CIB_兴业银行_实时到账_461982|486493|486494|486861|523036|451289|527414|528057|622901|622902|622922|628212|451290|524070|625960|625961|625962|625963|625084|625085|625086|625087|548738|549633|552398|625082|625083";
            }

            // Four fields per bank: code_name_tip_prefixes
            String[] bankListele = bankListString.split("\\_");

            // Integer division drops a trailing group of fewer than four pieces: a string
            // splitting into 10 pieces yields 2 banks and the last 2 pieces are ignored. Tips may
            // hold line breaks but no underscores, since an underscore would shift every later
            // field.
            int bankEleNum = bankListele.length / 4;
            bankCodes = new String[bankEleNum];
            bankNames = new String[bankEleNum];
            bankPrefixes = new String[bankEleNum];
            bankTips = new String[bankEleNum];

            for (int i = 0; i < bankEleNum; i++) {
                String bank_code = bankListele[i * 4];
                String bank_name = bankListele[i * 4 + 1];
                String bank_tip = bankListele[i * 4 + 2];
                String bank_prefix = bankListele[i * 4 + 3];

                // Codes are uppercased so the logo lookup and the code sent with the order use one
                // casing whatever the settings string held.
                bankCodes[i] = bank_code.toUpperCase();
                bankNames[i] = bank_name;
                bankTips[i] = bank_tip;
                bankPrefixes[i] = bank_prefix;
            }

        }

        bankImageIds = getBankImageIds(bankCodes);

    }

    /**
     * Maps each code to a logo resource in the same order, giving an array the bank picker can
     * show beside bankNames.
     */
    public int[] getBankImageIds(String[] codes) {
        int[] ids = new int[codes.length];
        for (int i = 0; i < codes.length; i++) {
            int resid = PaymentUtils.bankCodeToLogoRes(codes[i]);
            ids[i] = resid;
        }
        return ids;
    }

    /**
     * Dispatches on the reply tag: a successful order-creation reply starts the second call, and
     * the second call's reply goes to handleLeposOrderResult.
     */
    @Override
    public void handleCommand(ApiResponse response) {
        if (response.equalsTag("createCreditCardRepaymentOrder")) {
            // A non-zero code shows the server message and stops the flow; device keeps the values
            // submitCardInfo set.
            if (response.getCode() != 0) {
                PaymentUtils.showResultMessage(_this, response);
            } else {
                String againUserId = response.getString("merchant_uid");
                String machOrderId = response.getString("merchant_order_id");
                String amountString = response.getString("amount");
                String payOrderId = response.getString("pay_order_id");

                String productAmountString = response.getString("product_amount");

                int amount = 0;
                int transferAmount = 0;
                int payAmount = 0;
                // Every assignment that matters comes after all three parses, so any parse failure
                // leaves amount, transferAmount and payAmount at 0. The fee is fixed at 0, so the
                // transfer amounts sent on become 0.
                try {
                    int fee = Integer.parseInt("0");
                    int total = Integer.parseInt(amountString);
                    amount = Integer.parseInt(productAmountString);

                    transferAmount = fee;
                    // payAmount is the server's total and amount its product amount;
                    // showConfirmDialog shows their difference as the fee, e.g. total 10060 and
                    // product 10000 give a fee of 60 in the smaller unit.
                    payAmount = total;
                } catch (Exception ex) {
                }

                device.setAmount(amount);
                device.setAmountString(PaymentUtils.fenToYuanDisplay(amount));
                device.setMachID(againUserId);
                device.setMachOrderID(machOrderId);
                device.setTransferAmount(transferAmount);
                device.setTransferDeepAmount(transferAmount * 10);
                device.setPayAmount(payAmount);
                device.setPayAmountString(PaymentUtils.fenToYuanDisplay(payAmount));
                device.setLeshuaPayOrderId(payOrderId);

                PaymentUtils.showCancelableProgress(this, getString(R.string.deal_with_title), getString(R.string.deal_with_content));
                // Runs the second call off the UI thread; its reply returns through commHandler
                // tagged "leshuaCreateLeposOrder".
                new DeviceCallThread(device, commHandler, "leshuaCreateLeposOrder").start();
            }
        } else if (response.equalsTag("leshuaCreateLeposOrder")) {
            handleLeposOrderResult(response);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        int ret = data.getIntExtra("INDEX", 0);
        if (ret >= 0) {
            selectedIndex = data.getIntExtra("INDEX", 0);
            showBank(selectedIndex);
        }
    }

    /**
     * On success copies the order id and merchant id into both the application's transaction info
     * and device before the confirm dialog reads them; a reply without a bean is reported like an
     * error.
     */
    private void handleLeposOrderResult(ApiResponse response) {
        if (response.getCode() != 0) {
            PaymentUtils.showResultMessage(_this, response);
        } else {

            LeshuaCreateLeposOrderResultBean createLeposOrderResultBean = ((LeshuaCreateLeposOrderResultBean) response.getBean());

            if (createLeposOrderResultBean != null) {

                myApplication.getTransactionInfo().setPayOrderId(createLeposOrderResultBean.getPayorder_id());
                myApplication.getTransactionInfo().setMerchantId(createLeposOrderResultBean.getMerchant_id());
                device.setLeposMachId(createLeposOrderResultBean.getMerchant_id());
                device.setLeposMachOrderId(createLeposOrderResultBean.getPayorder_id());

                showConfirmDialog();
            } else {
                PaymentUtils.showResultMessage(_this, response);
            }
        }
    }

    /**
     * The bank list must be loaded before showBank(0), which indexes the arrays it fills.
     */
    private void initDefaults() {
        loadBankList(0);
        showFeeTip(0);
        showBank(0);
    }

    private void showFeeTip(int feeId) {
        if (feeItem != null) {
            feeTipView.setText(feeItem.getNotify_msg());
        }
    }

    /**
     * Writes back the text saved in onPause; these fields are instance state, so the values last
     * only while this activity object lives.
     */
    private void restoreInputs() {
        cardNoEdit.setText(cardNo);
        cardNameEdit.setText(cardHolderName);
        amountEdit.setText(repaymentAmount);
    }

    /**
     * index must lie within the loaded arrays, or the array reads throw.
     */
    final void showBank(int index) {
        selectedIndex = index;
        bankNameView.setText(bankNames[selectedIndex]);
        bankImageView.setImageResource(PaymentUtils.bankCodeToLogoRes(bankCodes[selectedIndex]));

        bankTipView.setText(bankTips[selectedIndex]);
    }


    @Override
    public void onClick(View v) {
        Intent intent = null;
        Bundle b = null;

        // Request code 10 opens the bank picker, whose chosen position comes back as the INDEX
        // extra read in onActivityResult; the picker opens only once at least one bank has been
        // loaded.
        switch (v.getId()) {
            case R.id.buttonSelectBank:
                if (bankNames != null && bankNames.length != 0) {
                    intent = new Intent();
                    b = new Bundle();
                    b.putBoolean("flagShowImage", true);
                    b.putStringArray("dataArray",
                            this.bankNames);
                    b.putString("titleName", "选择发卡银行");
                    b.putIntArray("imageIdArray", bankImageIds);
                    intent.putExtras(b);
                    intent.setClass(this, SelectChooseItemActivity.class);
                    startActivityForResult(intent, 10);
                }
                break;
            case R.id.buttonInputCreditCardRepaymentInfo:
                submitCardInfo();
                break;
            case R.id.buttonCreditCardRepaymentReadme:
                openReadme();
                break;
            case R.id.buttonClearInputCardNo:
                cardNoEdit.setText("");
                break;
            case R.id.buttonClearInputCardName:
                cardNameEdit.setText("");
                break;
            case R.id.buttonClearInputRepaymentAmount:
                amountEdit.setText("");
                break;
            case R.id.buttonClearInputReceiveMobile:
                receiveMobileEdit.setText("");
                break;
        }
    }

    boolean amountChecked = false;

    /**
     * Checks run in a fixed order and the first failure shows a message, focuses the offending
     * field where there is one, and returns before any network call: card number, name, amount,
     * readme checkbox, amount limits, card prefix, mobile length, then mobile pattern.
     */
    private void submitCardInfo() {
        try {
            View focusView = getCurrentFocus();
            // Hides the soft keyboard first so the message dialogs are not covered.
            if (focusView != null && focusView.getWindowToken() != null) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(
                        focusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            // Example: " 6222 1234 5678 9012 " gives rawCardNo "6222 1234 5678 9012" and cardNo
            // "6222123456789012".
            cardNo = cardNoEdit.getText().toString().trim();
            cardNo = cardNo.replace("*", "");
            rawCardNo = cardNo;
            cardNo = cardNo.replace(" ", "");

            if (cardNo.length() == 0) {
                PaymentUtils.showMessageDialog(this, getString(R.string.credit_carno_is_null));

                cardNoEdit.requestFocus();
                return;
            }

            cardHolderName = cardNameEdit.getText().toString().trim();

            if (cardHolderName.length() == 0) {
                PaymentUtils.showMessageDialog(this, getString(R.string.name_is_null));

                cardNameEdit.requestFocus();
                return;
            }

            repaymentAmount = amountEdit.getText().toString().trim();

            if (repaymentAmount.length() == 0) {
                PaymentUtils.showMessageDialog(this, getString(R.string.amount_is_null));

                amountEdit.requestFocus();
                return;
            }

            // The user must tick the readme checkbox; the readme itself opens from its own button.
            if (!readmeCheckBox.isChecked()) {
                PaymentUtils.showMessageDialog(this, getString(R.string.credit_card_repayment_read_me_not_read));

                return;
            }

            // checkAmountLimit checks the amount against feeItem's limits: -1 means a bad format
            // and -2 a limit breach; any other value lets submission go on.
            int amountCheckStatus = PaymentUtils.checkAmountLimit(repaymentAmount, feeItem);
            if (amountCheckStatus == -1) {
                PaymentUtils.showMessageDialog(this, getString(R.string.amount_format_error));

                amountEdit.requestFocus();
                return;
            } else if (amountCheckStatus == -2) {
                PaymentUtils.showMessageDialog(this, getString(R.string.amount_limit));

                amountEdit.requestFocus();
                return;
            }

            // Splits the chosen bank's prefix list and accepts the card if its digits start with
            // any entry.
            String[] cardPrefixes = bankPrefixes[selectedIndex].split("\\|");

            cardPrefixMatched = false;
            for (String cardPrefix : cardPrefixes) {
                if (cardNo.startsWith(cardPrefix)) {
                    cardPrefixMatched = true;
                    break;
                }
            }

            // Text beginning with "*" counts as matched whatever the prefixes say; the check reads
            // the edit text, because cardNo has the asterisks removed already.
            if (cardNoEdit.getText().toString().trim().indexOf("*") == 0) {
                cardPrefixMatched = true;
            }

            if (!cardPrefixMatched) {
                String visibleMsg = cardNo;
                // The message shows at most the first six digits, or the whole number when it is
                // shorter.
                if (visibleMsg.length() >= 6) {
                    visibleMsg = cardNo.substring(0, 6);
                }
                PaymentUtils.showMessageDialog(this, "非常抱歉，" + bankNames[selectedIndex] + "还款暂不支持" + visibleMsg + "开头的卡号");
                cardNoEdit.requestFocus();

                return;
            }

            // Accepts 11 digits starting 13 to 18; after the dash removal below, "138-1234-5678"
            // becomes "13812345678" and passes.
            Pattern p = Pattern.compile("^(13[0-9]|14[0-9]|15[0-9]|16[0-9]|17[0-9]|18[0-9])\\d{8}$");
            receiveMobile = receiveMobileEdit.getText().toString().trim();
            receiveMobile = receiveMobile.replace("-", "");

            // Length is checked before the pattern; both failures show the same message.
            if (receiveMobile.length() != 11) {
                PaymentUtils.showMessageDialog(this, getString(R.string.recive_mobile_not_right));

                receiveMobileEdit.requestFocus();
                return;
            }

            Matcher m1 = p.matcher(receiveMobile);
            if (!m1.matches()) {
                PaymentUtils.showMessageDialog(this, getString(R.string.recive_mobile_not_right));

                receiveMobileEdit.requestFocus();
                return;
            }

            device.setStoreApplicationUserName(cardHolderName);

            // Converts the yuan text to the integer unit used by every device amount field;
            // transfer and pay amounts start equal to it until the server reply replaces them.
            int amount = PaymentUtils.yuanStringToFen(repaymentAmount);

            device.setAmount(amount);
            device.setAmountString(PaymentUtils.fenToYuanDisplay(amount));

            device.setTransferAmount(amount);
            device.setTransferDeepAmount(amount * 10);
            device.setPayAmount(amount);
            device.setPayAmountString(PaymentUtils.fenToYuanDisplay(amount));
            device.setGoodsName("信用卡还款");

            device.setGoodsDetail(bankNames[selectedIndex]);
            device.setGoodsProvider("示例商户服务集团");

            // Keeps the last four digits, or the whole number when it has four or fewer, and
            // prefixes a fixed mask: "6222123456789012" becomes "**** **** **** 9012".
            String visibleMsg = cardNo;
            if (visibleMsg.length() > 4) {
                visibleMsg = cardNo.substring(cardNo.length() - 4, cardNo.length());
            }

            visibleMsg = "**** **** **** " + visibleMsg;

            device.setStoreApplicationUserID(visibleMsg);

            String name_string = bankNames[selectedIndex];
            // Replaces the goods detail set above with bank name, last four and holder, e.g.
            // "bankName(9012)holder". For a short card number the last four characters of the
            // masked text are taken, so "12" gives "* 12".
            visibleMsg = name_string + "(" + visibleMsg.substring(visibleMsg.length() - 4, visibleMsg.length()) + ")" + cardHolderName;

            device.setGoodsDetail(visibleMsg);
            device.setPinPadPayNotifyMobile(receiveMobile);

            PaymentUtils.showCancelableProgress(_this, getString(R.string.deal_with_title), getString(R.string.deal_with_content));
            // Sends bank code, space-free card number, holder, integer amount and bank name; the
            // reply returns through commHandler to handleCommand with this tag.
            new DeviceCallThread(device, commHandler, "createCreditCardRepaymentOrder",
                    bankCodes[selectedIndex], cardNo, cardHolderName, amount,
                    bankNames[selectedIndex]).start();

        } catch (Exception ex) {
            // Any exception here is only printed, so the user gets no message.
            ex.printStackTrace();
        }
    }

    private void openReadme() {
        startActivity(CreditCardRepaymentReadmeActivity.class);
    }

    /**
     * Builds six label and value rows: card number as typed, bank, holder, mobile, amount and fee.
     * Only the amount and fee rows use value show type 1. The fee is payAmount minus amount, both
     * set in handleCommand.
     */
    private void showConfirmDialog() {
        List<ApplicationCofirmDialogShowItem> items = new ArrayList<>();

        ApplicationCofirmDialogShowItem showItem = new ApplicationCofirmDialogShowItem();
        showItem.setName("信用卡卡号：");
        showItem.setName_show_type(0);
        showItem.setValue(rawCardNo);
        showItem.setValue_show_type(0);
        items.add(showItem);

        showItem = new ApplicationCofirmDialogShowItem();
        showItem.setName("发卡银行：");
        showItem.setName_show_type(0);
        showItem.setValue(bankNames[selectedIndex]);
        showItem.setValue_show_type(0);
        items.add(showItem);

        showItem = new ApplicationCofirmDialogShowItem();
        showItem.setName("持卡人姓名：");
        showItem.setName_show_type(0);
        showItem.setValue(cardHolderName);
        showItem.setValue_show_type(0);
        items.add(showItem);

        showItem = new ApplicationCofirmDialogShowItem();
        showItem.setName("手机号码：");
        showItem.setName_show_type(0);
        showItem.setValue(receiveMobile);
        showItem.setValue_show_type(0);
        items.add(showItem);

        showItem = new ApplicationCofirmDialogShowItem();
        showItem.setName("金额：");
        showItem.setName_show_type(0);
        showItem.setValue(device.getAmountString() + "元");
        showItem.setValue_show_type(1);
        items.add(showItem);

        showItem = new ApplicationCofirmDialogShowItem();
        showItem.setName("手续费：");
        showItem.setName_show_type(0);
        showItem.setValue(PaymentUtils.fenToYuanDisplay(device.getPayAmount() - device.getAmount()) + "元");
        showItem.setValue_show_type(1);
        items.add(showItem);

        // Dismisses any dialog still open so repeated replies never stack two confirm dialogs.
        if (confirmDialog != null) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
        confirmDialog = new ApplicationConfirmDialog(this, items, new RepaymentHandler(this));

        confirmDialog.show();
    }

    ApplicationConfirmDialog confirmDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.input_credit_card_repayment_info);

        topBar = (TopBar) findViewById(R.id.topBar);
        topBar.setListener(new RepaymentTopBarListener(this));

        initViews();
    }

    /**
     * Application id "18" tags the device request and selects the fee configuration. When no fee
     * item exists, a local one with limits "100" and "1000000" and an empty notice stands in, so
     * feeItem is never null after this.
     */
    public void initViews() {
        this.device.setStoreApplicationID("18");

        this.feeItem = myApplication.getAppFeeConfig().getFeeItemByApplicationId("18");

        if (this.feeItem == null) {
            this.feeItem = new AppFeeItem();
            this.feeItem.setLower_limit("100");
            this.feeItem.setUpper_limit("1000000");
            this.feeItem.setNotify_msg("");
        }

        cardNoEdit = (EditText) findViewById(R.id.editTextInputCardNo);
        cardNameEdit = (EditText) findViewById(R.id.editTextInputCardName);
        amountEdit = (EditText) findViewById(R.id.editTextInputRepaymentAmount);

        submitButton = (Button) findViewById(R.id.buttonInputCreditCardRepaymentInfo);

        readmeButton = (Button) findViewById(R.id.buttonCreditCardRepaymentReadme);
        bankTipView = (TextView) findViewById(R.id.userReciveTime);

        readmeCheckBox = (CheckBox) findViewById(R.id.checkBoxMovieReadme);

        feeTipView = (TextView) findViewById(R.id.textViewFeeTip);

        // The hint shows the upper limit converted for display; it falls back to "10000" when the
        // limit text is not an integer.
        String tmpLimitString = "10000";
        if (this.feeItem != null) {
            try {
                tmpLimitString = PaymentUtils.fenToYuanDisplay(Integer.parseInt(this.feeItem.getUpper_limit()));
            } catch (Exception ex) {
            }
        }

        amountEdit.setHint("金额不超过" + tmpLimitString + "元");

        bankImageView = (ImageView) findViewById(R.id.imageViewbankImg);
        bankNameView = (TextView) findViewById(R.id.textViewShowBankName);
        selectBankButton = (Button) findViewById(R.id.buttonSelectBank);
        selectBankButton.setOnClickListener(this);

        readmeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        clearCardNoButton = (Button) findViewById(R.id.buttonClearInputCardNo);
        clearCardNoButton.setOnClickListener(this);
        clearCardNameButton = (Button) findViewById(R.id.buttonClearInputCardName);
        clearCardNameButton.setOnClickListener(this);
        clearAmountButton = (Button) findViewById(R.id.buttonClearInputRepaymentAmount);
        clearAmountButton.setOnClickListener(this);

        clearCardNoImage = (ImageView) findViewById(R.id.imageViewClearInputCardNo);
        clearCardNameImage = (ImageView) findViewById(R.id.imageViewClearInputCardName);
        clearAmountImage = (ImageView) findViewById(R.id.imageViewClearInputRepaymentAmount);

        // The clear buttons and icons for the first three fields start hidden; the watchers
        // attached below receive this activity.
        clearCardNoButton.setVisibility(View.GONE);
        clearCardNameButton.setVisibility(View.GONE);
        clearAmountButton.setVisibility(View.GONE);

        clearCardNoImage.setVisibility(View.GONE);
        clearCardNameImage.setVisibility(View.GONE);
        clearAmountImage.setVisibility(View.GONE);

        cardPrefixMatched = false;
        amountChecked = false;

        cardNoEdit.addTextChangedListener(new RepaymentCardWatcher(this));
        cardNameEdit.addTextChangedListener(new RepaymentNameWatcher(this));
        amountEdit.addTextChangedListener(new RepaymentPhoneWatcher(this));

        receiveMobileEdit = (EditText) findViewById(R.id.editTextInputReceiveMobile);

        clearReceiveMobileImage = (ImageView) findViewById(R.id.imageViewClearInputReceiveMobile);
        clearReceiveMobileButton = (Button) findViewById(R.id.buttonClearInputReceiveMobile);
        clearReceiveMobileButton.setOnClickListener(this);

        receiveMobileEdit.addTextChangedListener(new RepaymentAccountWatcher(this));

        // Defaults come before restoring input, so the first bank is shown and the fee tip set
        // before any saved text is written back.
        initDefaults();
        restoreInputs();

        cardNoEdit.requestFocus();
    }

    @Override
    public void onPause() {
        super.onPause();

        cardNo = cardNoEdit.getText().toString().trim();

        cardHolderName = cardNameEdit.getText().toString().trim();

        repaymentAmount = amountEdit.getText().toString().trim();
    }
}
