/*
 * Runs the application centre's money pages end to end: credit-card repayment, transfer to a bank
 * card, their order histories and details, and the microfinance and recommendation pages. A test
 * logs in and opens a centre page with open, fills it with type, and for a paid order runs confirm
 * and then pay, which goes through the card read and signature to the receipt screen. Picker
 * screens started for a result return their choice only through handBack, called from the
 * innermost screen outward. The server's data arrays and request records then show balances, order
 * fields, and which requests were sent or held back.
 */
package com.ixdevo.mach.android.yibaofu.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.ixdevo.mach.android.yibaofu.AppHost;
import com.ixdevo.mach.android.yibaofu.R;
import com.ixdevo.mach.android.yibaofu.common.ReadCardAndPasswordActivity;
import com.ixdevo.mach.android.yibaofu.income.IncomeConfirmActivity;
import com.ixdevo.mach.android.yibaofu.income.IncomeSendTicketActivity;
import com.ixdevo.mach.android.yibaofu.mach.MachInfoWebViewActivity;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.PhoneContacts;
import standin.Settings;
import standin.server.Server;

/** Credit-card repayment, transfer to a card, the order histories and the centre's other pages. */
@RunWith(RobolectricTestRunner.class)
public class CardOrderTest {
	/**
	 * Typed as the receiving mobile and expected back in the confirmation rows.
	 */
	private static final String MOBILE = "13812345678";
	private Server server;

	/**
	 * Runs before every test, in this order: close the reader, reload Settings, then take the
	 * server.
	 */
	@Before
	public void setUp() throws Exception {
		AppHost.closeReader();
		Settings.reload();
		server = AppHost.server();
	}

	/**
	 * A repayment of 200 plus a 2.00 fee is 202.00. In hundredths the paying card loses 20200 and
	 * the repaid card's account gains 20000.
	 */
	@Test
	public void creditCardIsRepaidToTheBankItsNumberNames() throws Exception {
		String receipt = AppHost.screen(repaid());
		assertTrue(receipt, receipt.contains("交易成功") && receipt.contains("信用卡还款") && receipt.contains("202.00元"));
		assertEquals(500000 - 20200, cardBalance());
		assertEquals(20000, account("6225561234567890"));
		// The order read is index 1 of net_orders. Its product_args join card number, bank, bank
		// code and holder with underscores.
		JsonObject order = server.data.getAsJsonArray("net_orders").get(1).getAsJsonObject();
		assertEquals("6225561234567890_广发银行_CGB_王五", order.get("product_args").getAsString());
	}

	@Test
	public void theCentresOrderHistoryListsAPaidOrderWhosePaymentIsShownAndMailed() throws Exception {
		// Back from the receipt returns to the centre, whose top-bar right button opens the order
		// history.
		repaid().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		JsonObject order = server.data.getAsJsonArray("net_orders").get(1).getAsJsonObject();
		String id = order.get("lepos_order_id").getAsString();
		AppHost.nextOf(ApplicationCenterActivity.class, 5000).findViewById(R.id.topBar_right_bt).performClick();
		Activity history = AppHost.nextOf(ApplicationOrderActivity.class, 5000);
		((View) text(history, "查看更多").getParent()).performClick();
		assertTrue(AppHost.waitFor(() -> AppHost.screen(history).contains("订单号:" + id + "\n"), 5000));
		String time = order.get("create_time").getAsString();
		// A row shows the amount, then create_time twice, and the end-of-list text follows the
		// only order.
		assertTrue(AppHost.screen(history), AppHost.screen(history).contains("202.00元\n" + time + "\n" + time + "\n已显示全部"));
		((ListView) history.findViewById(R.id.xListView)).performItemClick(null, 0, 0);
		Activity detail = AppHost.nextOf(ApplicationQueryResultDetailActivity.class, 5000);
		String shown = AppHost.screen(detail);
		// The detail shows the paying card masked as 6222 02** **** ***0 123 and the repaid card
		// as its last four digits.
		assertTrue(shown, shown.contains("信用卡还款") && shown.contains("202.00元") && shown.contains(id)
				&& shown.contains("发卡行：\n工商银行\n卡号：\n6222 02** **** ***0 123") && shown.contains("还款银行卡号:\n**** **** **** 7890"));
		detail.findViewById(R.id.buttonMore).performClick();
		// button2 of the more-actions dialog opens the mail screen for this order's payment.
		AppHost.latestDialog().findViewById(R.id.button2).performClick();
		Activity mail = AppHost.nextOf(IncomeSendTicketActivity.class, 5000);
		type(mail, R.id.editTextSendTo, "shop@example.com");
		mail.findViewById(R.id.buttonPost).performClick();
		dialogSaying("发送成功");
		// The mailed pay_order_id is the reference_number of the card payment stored in orders.
		assertEquals(server.data.getAsJsonArray("orders").get(0).getAsJsonObject().get("reference_number").getAsString(),
				server.data.getAsJsonArray("mails").get(0).getAsJsonObject().get("pay_order_id").getAsString());
	}

	@Test
	public void moneyIsTransferredToACardAtTheBranchChosenOnItsScreens() throws Exception {
		Activity transfer = open("13800138000", R.id.buttonTransfer);
		assertTrue(AppHost.screen(transfer), AppHost.screen(transfer).contains("中国农业银行"));
		transfer.findViewById(R.id.buttonSelectBank).performClick();
		pick(transfer, 3);
		assertTrue(AppHost.screen(transfer), AppHost.screen(transfer).contains("招商银行"));
		transfer.findViewById(R.id.buttonSelectBankBranch).performClick();
		Activity province = AppHost.next(5000), city = pickOn(province, 0), branch = pickOn(city, 0);
		assertTrue(AppHost.screen(branch), AppHost.screen(branch).contains("选择支行信息\n招商银行深圳分行营业部\n招商银行深圳福田支行\n招商银行深圳南山支行"));
		((ListView) branch.findViewById(R.id.listView)).performItemClick(null, 2, 2);
		handBack(city, branch);
		handBack(province, city);
		handBack(transfer, province);
		type(transfer, R.id.editTextInputCardNo, "6214831234567890");
		type(transfer, R.id.editTextInputConfirmCardNo, "6214831234567890");
		type(transfer, R.id.editTextInputCardName, "赵六");
		type(transfer, R.id.editTextInputAmount, "500");
		transfer.findViewById(R.id.checkBoxSendMessge).performClick();
		// The second contact is picked by id 2, and its number "+8613900002222" is shown and sent
		// without the "+86".
		PhoneContacts.install("王五", "13900001111", "WANG WU", "赵六", "+8613900002222", "ZHAO LIU");
		transfer.findViewById(R.id.buttonSelectMobile).performClick();
		shadowOf(transfer).receiveResult(shadowOf(AppHost.app()).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 2)));
		type(transfer, R.id.editTextInputReceiveMobile, MOBILE);
		transfer.findViewById(R.id.checkBoxMovieReadme).performClick();
		transfer.findViewById(R.id.buttonNext).performClick();
		// A 500 transfer carries a 5.00 fee, so the card pays 505.00 while the receiving account
		// gains 50000 in hundredths.
		assertEquals("收款银行：\n招商银行\n支行信息：\n招商银行深圳南山支行\n收款账号：\n6214831234567890\n收款人姓名：\n赵六\n收款人电话：\n13900002222\n手机号码：\n"
				+ MOBILE + "\n转账金额：\n500.00元\n手续费：\n5.00元", confirm());
		assertTrue(AppHost.screen(pay()).contains("505.00元"));
		assertEquals(50000, account("6214831234567890"));
		JsonObject order = server.data.getAsJsonArray("net_orders").get(1).getAsJsonObject();
		// product_args append the branch's area and bank codes and the contact's mobile to the
		// card, bank, code and name.
		assertEquals("6214831234567890_招商银行_CMB_赵六_44_4403_308440300001_13900002222", order.get("product_args").getAsString());

		transfer.findViewById(R.id.topBar_right_bt).performClick();
		Activity history = AppHost.nextOf(CardTransOrderActivity.class, 5000);
		ListView rows = (ListView) history.findViewById(R.id.xListView);
		// The history row shows the paid total, the card's last four digits and the bank.
		assertTrue(AppHost.waitFor(() -> AppHost.screen(history).contains("505.00元\n卡尾号7890\n招商银行"), 5000));
		rows.performItemClick(null, 0, 0);
		Activity detail = AppHost.nextOf(CardTransQueryResultDetailActivity.class, 5000);
		assertTrue(AppHost.screen(detail), AppHost.screen(detail).contains("转账状态：\n已转入收款账户\n收款银行：\n招商银行\n订单号：\n"
				+ order.get("lepos_order_id").getAsString() + "\n收款人：\n赵六\n收款卡号：\n**** **** **** 7890\n收款人手机：\n13900002222\n交易时间：\n"
				+ order.get("deliver_time").getAsString() + "\n转账金额：\n500.00元"));
	}

	@Test
	public void repaymentRefusesAnUnreadNoteACardOfAnotherBankAndTooMuch() throws Exception {
		Activity repay = open("13800138000", R.id.buttonXyk);
		type(repay, R.id.editTextInputCardNo, "6200001234567890");
		type(repay, R.id.editTextInputCardName, "王五");
		type(repay, R.id.editTextInputRepaymentAmount, "200");
		type(repay, R.id.editTextInputReceiveMobile, MOBILE);
		repay.findViewById(R.id.buttonInputCreditCardRepaymentInfo).performClick();
		dialogSaying("请先阅读并同意信用卡还款说明").findViewById(R.id.buttonOk).performClick();
		repay.findViewById(R.id.buttonCreditCardRepaymentReadme).performClick();
		// Opening the readme does not tick the box; it is ticked separately before the next try.
		assertTrue(AppHost.page(AppHost.nextOf(CreditCardRepaymentReadmeActivity.class, 5000)).contains("还款金额将还入您填写的信用卡。"));
		repay.findViewById(R.id.checkBoxMovieReadme).performClick();
		repay.findViewById(R.id.buttonInputCreditCardRepaymentInfo).performClick();
		dialogSaying("非常抱歉，招商银行还款暂不支持620000开头的卡号").findViewById(R.id.buttonOk).performClick();
		type(repay, R.id.editTextInputCardNo, "6225761234567890");
		type(repay, R.id.editTextInputRepaymentAmount, "20000");
		repay.findViewById(R.id.buttonInputCreditCardRepaymentInfo).performClick();
		dialogSaying("金额超出限额");
		assertEquals(0, server.records("transaction_proxy.cgi#1|h").size());
	}

	@Test
	public void transferRefusesNoBranchAnUnequalCardNumberAWrongSmsMobileAndAShortCard() throws Exception {
		Activity transfer = open("13800138000", R.id.buttonTransfer);
		type(transfer, R.id.editTextInputCardNo, "6214831234567890");
		type(transfer, R.id.editTextInputConfirmCardNo, "6214831234567809");
		type(transfer, R.id.editTextInputCardName, "赵六");
		type(transfer, R.id.editTextInputAmount, "500");
		type(transfer, R.id.editTextInputReceiveMobile, MOBILE);
		transfer.findViewById(R.id.checkBoxMovieReadme).performClick();
		transfer.findViewById(R.id.buttonNext).performClick();
		dialogSaying("请选择开户支行").findViewById(R.id.buttonOk).performClick();
		transfer.findViewById(R.id.buttonSelectBankBranch).performClick();
		Activity province = AppHost.next(5000), city = pickOn(province, 0), branch = pickOn(city, 0);
		((ListView) branch.findViewById(R.id.listView)).performItemClick(null, 0, 0);
		handBack(city, branch);
		handBack(province, city);
		handBack(transfer, province);
		transfer.findViewById(R.id.buttonNext).performClick();
		dialogSaying("两次输入的卡号不一致").findViewById(R.id.buttonOk).performClick();
		type(transfer, R.id.editTextInputConfirmCardNo, "6214831234567890");
		transfer.findViewById(R.id.checkBoxSendMessge).performClick();
		type(transfer, R.id.editTextInputTransMessageMobile, "1390000222");
		transfer.findViewById(R.id.buttonNext).performClick();
		dialogSaying("请输入正确的短信通知手机号码").findViewById(R.id.buttonOk).performClick();
		type(transfer, R.id.editTextInputTransMessageMobile, "13900002222");
		type(transfer, R.id.editTextInputCardNo, "621483");
		type(transfer, R.id.editTextInputConfirmCardNo, "621483");
		transfer.findViewById(R.id.buttonNext).performClick();
		dialogSaying("收款卡信息有误，请核对后重新提交").findViewById(R.id.buttonOk).performClick();
		// By this point exactly one request is recorded under "transaction_proxy.cgi#1|h", and
		// net_orders still holds only its first order.
		assertEquals(1, server.records("transaction_proxy.cgi#1|h").size());
		assertEquals(1, server.data.getAsJsonArray("net_orders").size());
		// Unticked again, the SMS mobile typed before is not sent with the order.
		transfer.findViewById(R.id.checkBoxSendMessge).performClick();
		type(transfer, R.id.editTextInputCardNo, "6214831234567890");
		type(transfer, R.id.editTextInputConfirmCardNo, "6214831234567890");
		transfer.findViewById(R.id.buttonNext).performClick();
		dialogSaying("请确认以下信息");
		String args = server.data.getAsJsonArray("net_orders").get(1).getAsJsonObject().get("product_args").getAsString();
		// With the SMS box unticked the order's last underscore slot is empty, so product_args end
		// in "_".
		assertTrue(args, args.endsWith("_"));
		transfer.findViewById(R.id.buttonCardTransReadme).performClick();
		assertTrue(AppHost.page(AppHost.nextOf(MachInfoWebViewActivity.class, 5000)).contains("转账金额将转入您填写的收款银行卡。"));
	}

	@Test
	public void theCentresButtonsAnswerOnlyAMerchantWhoseAuditAllowsIt() throws Exception {
		Activity home = AppHost.logIn("13900139000", "888888");
		home.findViewById(R.id.buttonApplication).performClick();
		Activity centre = AppHost.nextOf(ApplicationCenterActivity.class, 5000);
		for (int button : new int[] { R.id.buttonXyk, R.id.buttonTransfer, R.id.buttonMicrofinance, R.id.buttonTuiTui, R.id.buttonCheck }) {
			centre.findViewById(button).performClick();
			dialogSaying("您还未购买机具或未审核通过").findViewById(R.id.buttonOk).performClick();
		}
		assertEquals(null, shadowOf(AppHost.app()).peekNextStartedActivity());
		assertEquals(0, server.records("citycheck.do").size());
	}

	@Test
	public void microfinanceOpensInItsCitiesAndTuituiShowsItsNewMessages() throws Exception {
		Activity home = AppHost.logIn("13800138000", "888888");
		home.findViewById(R.id.buttonApplication).performClick();
		Activity centre = AppHost.nextOf(ApplicationCenterActivity.class, 5000);
		assertTrue(AppHost.waitFor(() -> AppHost.screen(centre).contains("推推\n2"), 5000));
		server.data.getAsJsonObject("microfinance").getAsJsonArray("cities").set(0, new JsonPrimitive("广州市"));
		centre.findViewById(R.id.buttonMicrofinance).performClick();
		dialogSaying("您所在的城市暂未开通小额贷款业务").findViewById(R.id.buttonOk).performClick();
		server.data.getAsJsonObject("microfinance").getAsJsonArray("cities").add("深圳市");
		centre.findViewById(R.id.buttonMicrofinance).performClick();
		String page = AppHost.page(AppHost.nextOf(MachInfoWebViewActivity.class, 5000));
		assertTrue(page, page.contains("深圳市南山区示例便利店<br>最高可贷：50000元"));
		centre.findViewById(R.id.buttonTuiTui).performClick();
		page = AppHost.page(AppHost.nextOf(MachInfoWebViewActivity.class, 5000));
		assertTrue(page, page.contains("您推荐的商户示例水果店已注册。<br>推荐奖励100元已到账。"));
		home.findViewById(R.id.buttonApplication).performClick();
		Activity again = AppHost.nextOf(ApplicationCenterActivity.class, 5000);
		// Reopening the centre sends a second getRecommendWeiCount.do request; its reply has
		// msg_count "0", so the count is gone.
		assertTrue(AppHost.waitFor(() -> server.records("getRecommendWeiCount.do").size() == 2, 5000));
		assertEquals("0", ((JsonObject) server.records("getRecommendWeiCount.do").get(1).reply).get("msg_count").getAsString());
		assertFalse(AppHost.screen(again).contains("推推\n2"));
	}

	/** Logs in as the user and opens a page of the application centre by its button. */
	private Activity open(String user, int button) {
		// Stores the reader connection type and device address before login, so card payments
		// later in the flow read them from UserInfo.
		AppHost.app().getSharedPreferences("UserInfo", 0).edit().putInt("selectconnecttype", 2)
				.putString("ME30BlutoothDeviceMac", Settings.get("me30.address")).commit();
		Activity home = AppHost.logIn(user, "888888");
		home.findViewById(R.id.buttonApplication).performClick();
		AppHost.nextOf(ApplicationCenterActivity.class, 5000).findViewById(button).performClick();
		return AppHost.next(5000);
	}

	private static void type(Activity activity, int field, String text) {
		((EditText) activity.findViewById(field)).setText(text);
	}

	/** Picks a row on the choice screen the caller opened and hands the choice back to it. */
	private static void pick(Activity caller, int row) {
		// The picker is the next screen started after the caller's button click.
		Activity picker = AppHost.next(5000);
		((ListView) picker.findViewById(R.id.listView)).performItemClick(null, row, row);
		handBack(caller, picker);
	}

	/** Clicks a row of a list screen; returns the screen that it opens. */
	private static Activity pickOn(Activity list, int row) {
		((ListView) list.findViewById(R.id.listView)).performItemClick(null, row, row);
		return AppHost.next(5000);
	}

	/** Hands the result that a finished screen set back to the screen that started it. */
	private static void handBack(Activity caller, Activity done) {
		// receiveResult finds the pending request by the finished screen's start intent and passes
		// the code and data it set.
		shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
	}

	/** From the centre through the repayment screen to the receipt of a paid repayment of 200 yuan to a card of 广发银行. */
	private Activity repaid() {
		// Typing the card number alone makes the screen show the issuing bank and its repayment
		// cut-off time.
		Activity repay = open("13800138000", R.id.buttonXyk);
		type(repay, R.id.editTextInputCardNo, "6225561234567890");
		assertTrue(AppHost.screen(repay), AppHost.screen(repay).contains("广发银行\n选择银行\n00:00-14:00提交还款，当天内到账"));
		type(repay, R.id.editTextInputCardName, "王五");
		type(repay, R.id.editTextInputRepaymentAmount, "200");
		type(repay, R.id.editTextInputReceiveMobile, MOBILE);
		repay.findViewById(R.id.checkBoxMovieReadme).performClick();
		repay.findViewById(R.id.buttonInputCreditCardRepaymentInfo).performClick();
		assertEquals("信用卡卡号：\n6225 5612 3456 7890\n发卡银行：\n广发银行\n持卡人姓名：\n王五\n手机号码：\n" + MOBILE + "\n金额：\n200.00元\n手续费：\n2.00元", confirm());
		return pay();
	}

	/** The text view that shows the text. */
	private static View text(Activity activity, String text) {
		ArrayList<View> found = new ArrayList<>();
		// Returns the first view whose text matches; with none, get(0) throws
		// IndexOutOfBoundsException.
		activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return found.get(0);
	}

	/** The card leg: the reader reads the card, the holder signs, the pay is confirmed; the receipt screen. */
	private static Activity pay() {
		// Waits 5 s for the card screen, up to 20 s for the signature screen, and up to 20 s for
		// the receipt.
		AppHost.nextOf(ReadCardAndPasswordActivity.class, 5000);
		AppHost.signAfterTheCard(AppHost.next(20000)).findViewById(R.id.btnConfirm).performClick();
		return AppHost.nextOf(IncomeConfirmActivity.class, 20000);
	}

	private int account(String card) {
		// Looks only at bank_card entries; with no such entry for the card it returns -1.
		for (JsonElement e : server.data.getAsJsonArray("topup_accounts"))
			if (e.getAsJsonObject().get("kind").getAsString().equals("bank_card") && e.getAsJsonObject().get("account").getAsString().equals(card))
				return e.getAsJsonObject().get("balance").getAsInt();
		return -1;
	}

	private int cardBalance() {
		// The balance of the first card in the server's cards array, in hundredths.
		return server.data.getAsJsonArray("cards").get(0).getAsJsonObject().get("balance").getAsInt();
	}

	/** The order's confirmation: its rows as shown, then ticked as checked and confirmed. */
	private static String confirm() {
		// Waits for the confirmation dialog and reads its texts before ticking the checkbox and
		// pressing OK.
		Dialog dialog = dialogSaying("请确认以下信息");
		String rows = AppHost.texts(dialog.getWindow().getDecorView());
		dialog.findViewById(R.id.checkBoxRead).performClick();
		dialog.findViewById(R.id.buttonOk).performClick();
		// Drops the title line and everything from the "我已核对" line on: "title\nA\nB\n我已核对…" gives
		// "A\nB".
		return rows.substring(rows.indexOf('\n') + 1, rows.indexOf("\n我已核对"));
	}

	/** The last dialog shown, still showing, that says the text. */
	private static Dialog dialogSaying(String text) {
		// Each poll scans every dialog shown so far and keeps the last one that is still showing
		// and contains the text. It fails with that text as the message after 10 s.
		Dialog[] found = new Dialog[1];
		assertTrue(text, AppHost.waitFor(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs())
				if (d.isShowing() && AppHost.texts(d.getWindow().getDecorView()).contains(text))
					found[0] = d;
			return found[0] != null;
		}, 10000));
		return found[0];
	}
}
