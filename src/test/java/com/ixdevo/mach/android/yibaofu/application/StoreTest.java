/*
 * Tests for the application centre's stores. open() stores the reader settings, logs in and opens
 * one store. The test fills its form, and confirm() returns the confirmation rows and accepts
 * them. pay() runs the card reading, signing and receipt screens. Checks then read the test
 * server's JSON data: top-up accounts, card balances, SMS records and orders. Started activities
 * are driven by hand, so every picker or contact screen hands its result back through
 * receiveResult. Server amounts are in hundredths: a 50.00 top-up with a 0.15 discount credits
 * 5000 and takes 4985 from a card holding 500000.
 */
package com.ixdevo.mach.android.yibaofu.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixdevo.mach.android.yibaofu.AppHost;
import com.ixdevo.mach.android.yibaofu.R;
import com.ixdevo.mach.android.yibaofu.common.ReadCardAndPasswordActivity;
import com.ixdevo.mach.android.yibaofu.income.IncomeConfirmActivity;
import com.ixdevo.mach.android.widget.sortcontactlistview.SortListViewMainActivity;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.PhoneContacts;
import standin.Settings;
import standin.server.Server;

/** The application centre's top-ups and stores, ordered, paid by card on the ME30 and delivered. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {
	/**
	 * A well-formed mobile number; the test with a number starting 128 shows that badly formed
	 * numbers are refused before any order.
	 */
	private static final String MOBILE = "13812345678";
	private Server server;

	@Before
	public void setUp() throws Exception {
		AppHost.closeReader();
		// Reloads the settings so that a card.mode or card.pin changed by an earlier test does not
		// carry over.
		Settings.reload();
		server = AppHost.server();
		// Spinners report a selection as Android does (after layout, and only a change), not at once on every call.
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	@After
	public void tearDown() {
		// The property is JVM-wide, so it is cleared to keep other test classes on the default
		// spinner behaviour.
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	@Test
	public void mobileNumberIsToppedUpAtTheDiscountedPrice() throws Exception {
		Activity store = open(R.id.buttonMobile);
		// The amount list comes from the server; the first row showing its price means the product
		// list has loaded.
		assertTrue(AppHost.waitFor(() -> AppHost.screen(store).contains("30.00 (售价29.90)元"), 5000));
		store.findViewById(R.id.buttonSelectMobileAmount).performClick();
		// Row 1 of the amount picker is the 50.00 amount, as the confirmation rows below show.
		pick(store, 1);
		type(store, R.id.editTextInputMobile, MOBILE);
		store.findViewById(R.id.buttonInputMobileStoreInfo).performClick();
		assertEquals("手机号码：\n" + MOBILE + "\n充值金额：\n50.00元\n优惠金额：\n0.15元", confirm());
		String receipt = AppHost.screen(pay());
		assertTrue(receipt, receipt.contains("交易成功") && receipt.contains("手机充值") && receipt.contains("49.85元"));
		// The server account starts at 1200, and the 50.00 top-up adds 5000.
		assertEquals(1200 + 5000, account("mobile", MOBILE));
		// The card pays 50.00 − 0.15 = 49.85, so 4985 comes off its 500000.
		assertEquals(500000 - 4985, cardBalance());
	}

	@Test
	public void qCoinsAreToppedUpOnTheQqAccountPaidWithAnIcCard() throws Exception {
		// In IC mode the pay request carries the card's IC serial data, and the order later
		// records an IC result.
		Settings.set("card.mode", "ic");
		Activity store = open(R.id.buttonQq);
		assertTrue(AppHost.waitFor(() -> AppHost.screen(store).contains("10Q币\n充值方式\n直充"), 5000));
		store.findViewById(R.id.buttonSelectQbCount).performClick();
		pick(store, 1);
		type(store, R.id.editTextGameAccount, "10086001");
		type(store, R.id.editTextInputReceiveMobile, MOBILE);
		store.findViewById(R.id.buttonInputGameStoreInfo).performClick();
		// Row 1 of the count picker gives a count of 2, so the QQ account gets 20 at 20.00 with no
		// fee.
		assertEquals("充值账号：\n10086001\n充值数量：\n2\n手机号码：\n" + MOBILE + "\n充值金额：\n20.00元\n手续费：\n0.00元", confirm());
		assertTrue(AppHost.screen(pay()).contains("20.00元"));
		assertEquals(20, account("Q币", "10086001"));
		assertTrue(server.records("cashier_proxy.cgi#1|1").get(0).request.text().contains("\"ic_card_serial_no\":\"9F26"));
		JsonObject paid = server.data.getAsJsonArray("orders").get(0).getAsJsonObject();
		// The IC result reaches the order only after the receipt screen, so the test polls for it.
		assertTrue(AppHost.waitFor(() -> paid.has("ic_result"), 10000));
		assertTrue(paid.get("ic_result").getAsString().contains("9F2701"));
	}

	@Test
	public void gamePointsAreBoughtForAGameFoundByItsLetter() throws Exception {
		Activity store = open(R.id.buttonGame);
		assertTrue(AppHost.waitFor(() -> AppHost.screen(store).contains("DNF点券\n充值面额\n100点券"), 5000));
		// Opened again, the store shows its first game from the product list it keeps.
		store.findViewById(R.id.topBar_left_bt).performClick();
		// Going back and opening the game store again must show the first game from the product
		// list the store keeps, with its type row filled in.
		AppHost.nextOf(ApplicationCenterActivity.class, 5000).findViewById(R.id.buttonGame).performClick();
		Activity again = AppHost.next(5000);
		assertTrue(AppHost.waitFor(() -> AppHost.screen(again).contains("DNF点券\n充值面额\n100点券\n选择\n充值类型\n直充"), 5000));
		again.findViewById(R.id.wheelSelectGame).performClick();
		SelectGameActivity games = (SelectGameActivity) AppHost.next(5000);
		// Games are grouped under letter headers, in letter order.
		assertTrue(AppHost.screen(games), AppHost.screen(games).contains("D\nDNF点券\nM\n魔兽世界\nQ\nQ币\nW\n问道"));
		View letters = games.findViewById(R.id.MyLetterListView01);
		// The touch lands in the middle of slot 23 when the letter bar is split into 27 equal
		// slots; the test expects that slot to be W.
		letters.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, letters.getHeight() * 23.5f / 27, 0));
		assertEquals("W", games.overlayView.getText().toString());
		ListView list = (ListView) games.findViewById(R.id.list_view);
		// Touching a letter moves the list's selection to the first game under that letter.
		int row = list.getSelectedItemPosition();
		assertEquals("问道", ((Map<?, ?>) list.getItemAtPosition(row)).get("name"));
		list.performItemClick(null, row, row);
		// The click only sets the picker's result; receiveResult delivers it to the store, as the
		// system would on return.
		shadowOf(again).receiveResult(games.getIntent(), shadowOf(games).getResultCode(), shadowOf(games).getResultIntent());
		assertTrue(AppHost.waitFor(() -> AppHost.screen(again).contains("问道\n充值面额\n10元"), 5000));
		type(again, R.id.editTextGameAccount, "wd2046");
		type(again, R.id.editTextInputReceiveMobile, MOBILE);
		again.findViewById(R.id.buttonInputGameStoreInfo).performClick();
		assertEquals("游戏名称：\n问道\n充值面额：\n10元\n充值类型：\n直充\n充值数量：\n1\n充值账号：\nwd2046\n手机号码：\n" + MOBILE
				+ "\n充值金额：\n10.00元\n手续费：\n0.00元", confirm());
		assertTrue(AppHost.screen(pay()).contains("10.00元"));
		assertEquals(10, account("问道", "wd2046"));
	}

	@Test
	public void aGameWithNothingToSellIsRefusedAndTheBattleNetGameConfirmsItsOwnFields() throws Exception {
		// Games 0 and 2 lose their face values, so the two stores that open on them both refuse.
		for (int game : new int[] { 0, 2 })
			server.data.getAsJsonArray("games").get(game).getAsJsonObject().getAsJsonObject("xml").remove("parvalue_s");
		open(R.id.buttonQq);
		assertTrue(AppHost.dialogSays("暂不支持该游戏的充值", 5000));
		AppHost.latestDialog().dismiss();
		Activity store = open(R.id.buttonGame);
		assertTrue(AppHost.dialogSays("暂不支持该游戏的充值", 5000));
		AppHost.latestDialog().dismiss();
		store.findViewById(R.id.wheelSelectGame).performClick();
		SelectGameActivity games = (SelectGameActivity) AppHost.next(5000);
		ListView list = (ListView) games.findViewById(R.id.list_view);
		int row = 0;
		// Finds the game's row by name; if the name is missing, the loop runs past the end and
		// getItemAtPosition fails.
		while (!"魔兽世界".equals(((Map<?, ?>) list.getItemAtPosition(row)).get("name")))
			row++;
		list.performItemClick(null, row, row);
		shadowOf(store).receiveResult(games.getIntent(), shadowOf(games).getResultCode(), shadowOf(games).getResultIntent());
		assertTrue(AppHost.waitFor(() -> AppHost.screen(store).contains("魔兽世界\n充值面额\n30元点卡"), 5000));
		type(store, R.id.editTextGameAccount, "wow2046");
		type(store, R.id.editTextGameRoleName, "wd2046");
		type(store, R.id.editTextInputReceiveMobile, MOBILE);
		store.findViewById(R.id.buttonInputGameStoreInfo).performClick();
		String rows = confirm();
		// This game asks for a second account field and a role name, and its confirmation uses its
		// own labels for them.
		assertTrue(rows, rows.contains("战网账号：\nwow2046\n游戏账号：\nwd2046\n"));
	}

	@Test
	public void tenpayAccountIsToppedUpOnceItsNameIsChecked() throws Exception {
		Activity store = open(R.id.buttonTenpay);
		// Account 10001 with this name passes the server's name check, and 100.00 carries a 2.00
		// fee.
		tenpay(store, "李四", "100");
		assertEquals("财付通账号：\n10001\n姓名：\n李四\n手机号码：\n" + MOBILE + "\n充值金额：\n100.00元\n手续费：\n2.00元", confirm());
		assertTrue(AppHost.screen(pay()).contains("102.00元"));
		// The account gets 10000; the card pays 10200 because the fee is added.
		assertEquals(10000, account("tenpay", "10001"));
		assertEquals(500000 - 10200, cardBalance());
	}

	@Test
	public void alipayRechargeCodeIsSentToTheMobile() throws Exception {
		Activity store = open(R.id.buttonZfb);
		type(store, R.id.editTextInputAlipayCodeMobile, MOBILE);
		store.findViewById(R.id.buttonInputAlipayCodeAmount).performClick();
		pick(store, 1);
		store.findViewById(R.id.buttonInputAlipayStoreInfo).performClick();
		assertEquals("手机号码：\n" + MOBILE + "\n充值金额：\n100.00元\n手续费：\n2.00元", confirm());
		assertTrue(AppHost.screen(pay()).contains("102.00元"));
		// The server makes a code for 10000 and texts it to the mobile; the SMS text must contain
		// that code.
		JsonObject code = server.data.getAsJsonArray("alipay_codes").get(0).getAsJsonObject();
		assertEquals(10000, code.get("amount").getAsInt());
		JsonObject sms = server.data.getAsJsonArray("sms").get(0).getAsJsonObject();
		assertEquals(MOBILE, sms.get("mobile").getAsString());
		assertTrue(sms.get("text").getAsString().contains(code.get("code").getAsString()));
	}

	@Test
	public void alipayAccountIsRechargedDirectlyPaidWithThePinTypedOnThePhone() throws Exception {
		// Connect type 3 chooses the other reader, and the pay request then reports that reader's
		// device type.
		Activity store = open(R.id.buttonZfb, 3);
		store.findViewById(R.id.buttonSelectBuyDirect).performClick();
		type(store, R.id.editTextInputAlipayAccount, "13912345678");
		store.findViewById(R.id.buttonInputAlipayCodeAmountA).performClick();
		pick(store, 2);
		// The read-me box must be ticked before the store proceeds; the tenpay helper ticks it
		// too.
		store.findViewById(R.id.buttonChangeCheckBoxReadMe).performClick();
		store.findViewById(R.id.buttonInputAlipayStoreAccountInfo).performClick();
		assertEquals("支付宝账号：\n13912345678\n充值金额：\n50.00元\n手续费：\n2.00元", confirm());
		assertTrue(AppHost.screen(pay()).contains("52.00元"));
		assertTrue(server.records("cashier_proxy.cgi#1|1").get(0).request.text().contains("\"lepos_device_type\":\"2403\""));
		assertEquals(5000, account("alipay", "13912345678"));
	}

	@Test
	public void smsWithATemplateIsSentToContactsPickedFromThePhone() throws Exception {
		// Contacts are given as name, number, sort-key triples. The first number has a country
		// code and dashes, and sentTo shows it reached the server as a plain 11-digit number.
		PhoneContacts.install("王五", "+86 139-0000-1111", "WANG WU", "赵六", "13900002222", "ZHAO LIU");
		Activity store = open(R.id.buttonSms);
		// The merchant starts with 2 messages left, which later sets when the buy prompt appears.
		assertTrue(AppHost.waitFor(() -> AppHost.screen(store).contains("可发送短信条数：2条"), 5000));
		store.findViewById(R.id.buttonAddContact).performClick();
		SortListViewMainActivity contacts = (SortListViewMainActivity) AppHost.next(5000);
		assertTrue(AppHost.screen(contacts), AppHost.screen(contacts).contains("选择联系人"));
		ListView list = (ListView) contacts.findViewById(R.id.list_view);
		list.performItemClick(null, 0, 0);
		list.performItemClick(null, 1, 1);
		contacts.findViewById(R.id.topBar_right_bt).performClick();
		shadowOf(store).receiveResult(contacts.getIntent(), shadowOf(contacts).getResultCode(), shadowOf(contacts).getResultIntent());
		// Chosen names are joined with a comma after each one, including the last.
		assertEquals("王五,赵六,", ((EditText) store.findViewById(R.id.editTextInputContact)).getText().toString());
		store.findViewById(R.id.buttonSmsTemplate).performClick();
		Dialog templates = dialogSaying("短信模板");
		ListView rows = (ListView) templates.findViewById(R.id.xListView);
		rows.performItemClick(null, 1, 1);
		templates.findViewById(R.id.buttonOk).performClick();
		EditText text = (EditText) store.findViewById(R.id.editTextInputSmsText);
		assertTrue(AppHost.waitFor(() -> text.getText().toString().equals("会员日到店消费满100元送20元代金券。"), 2000));
		// The counter shows 20 characters of a 70 limit.
		assertTrue(AppHost.screen(store).contains("短信内容(20/70)：\n(-50)"));
		store.findViewById(R.id.buttonNext).performClick();
		dialogSaying("发送成功！请等待审核！");
		assertEquals("[13900001111, 13900002222]", sentTo());
		// Sending one message to each of the two recipients uses up the 2 left.
		assertEquals(0, smsLeft());
	}

	@Test
	public void smsPackageIsBoughtByCard() throws Exception {
		Activity store = open(R.id.buttonSms);
		store.findViewById(R.id.buttonBuySms).performClick();
		// The package dialog lists the offers; row 1 is the 500-message package at 45.00.
		Dialog packages = dialogSaying("500条短信 45.00元");
		((ListView) packages.findViewById(R.id.xListView)).performItemClick(null, 1, 1);
		packages.findViewById(R.id.buttonOk).performClick();
		assertTrue(AppHost.screen(pay()).contains("45.00元"));
		// The 500 bought messages are added to the 2 already held.
		assertEquals(2 + 500, smsLeft());
	}

	@Test
	public void aWrongNumberOrAnUncheckedConfirmationGoesNoFurther() throws Exception {
		Activity store = open(R.id.buttonMobile);
		assertTrue(AppHost.waitFor(() -> AppHost.screen(store).contains("30.00 (售价29.90)元"), 5000));
		type(store, R.id.editTextInputMobile, "12812345678");
		store.findViewById(R.id.buttonInputMobileStoreInfo).performClick();
		dialogSaying("请输入正确的手机号码").findViewById(R.id.buttonOk).performClick();
		// The badly formed number is refused locally, so the server records no order request.
		assertEquals(0, server.records("storing_proxy.cgi#1|9").size());
		type(store, R.id.editTextInputMobile, MOBILE);
		store.findViewById(R.id.buttonInputMobileStoreInfo).performClick();
		Dialog confirm = dialogSaying("请确认以下信息");
		// Pressing OK without ticking the check box shows a warning, keeps the confirmation open
		// and starts no activity.
		confirm.findViewById(R.id.buttonOk).performClick();
		dialogSaying("请先核对以上信息准确无误!");
		assertTrue(confirm.isShowing());
		assertEquals(null, shadowOf(AppHost.app()).peekNextStartedActivity());
	}

	@Test
	public void storesDeclineAnAccountTheyCannotTopUp() throws Exception {
		Activity store = open(R.id.buttonTenpay);
		// An amount of 5000 is over the limit, so the server refuses it before the name check.
		tenpay(store, "李四", "5000");
		dialogSaying("金额超出限额").findViewById(R.id.buttonOk).performClick();
		type(store, R.id.editTextInputAmount, "100");
		// The name no longer matches account 10001, so the second attempt fails the name check.
		type(store, R.id.editTextInputTenpayName, "王五");
		store.findViewById(R.id.buttonInputTenpayInfo).performClick();
		dialogSaying("财付通账号与姓名不符").findViewById(R.id.buttonOk).performClick();
		store.findViewById(R.id.topBar_left_bt).performClick();
		AppHost.nextOf(ApplicationCenterActivity.class, 5000).findViewById(R.id.buttonZfb).performClick();
		Activity alipay = AppHost.next(5000);
		alipay.findViewById(R.id.buttonSelectBuyDirect).performClick();
		type(alipay, R.id.editTextInputAlipayAccount, "13700001111");
		alipay.findViewById(R.id.buttonChangeCheckBoxReadMe).performClick();
		alipay.findViewById(R.id.buttonInputAlipayStoreAccountInfo).performClick();
		dialogSaying("支付宝账号不存在");
		// After all three refusals, the server holds a single net order.
		assertEquals(1, server.data.getAsJsonArray("net_orders").size());
	}

	@Test
	public void aWrongPinOrAShortBalanceDeclinesTheCardPayAndNothingIsDelivered() throws Exception {
		Activity store = open(R.id.buttonMobile);
		assertTrue(AppHost.waitFor(() -> AppHost.screen(store).contains("30.00 (售价29.90)元"), 5000));
		type(store, R.id.editTextInputMobile, MOBILE);
		store.findViewById(R.id.buttonInputMobileStoreInfo).performClick();
		confirm();
		// The reader now reports a wrong PIN, so the first card attempt is declined and the card
		// screen comes back for another try.
		Settings.set("card.pin", "654321");
		AppHost.nextOf(ReadCardAndPasswordActivity.class, 5000);
		AppHost.signAfterTheCard(AppHost.next(20000)).findViewById(R.id.btnConfirm).performClick();
		dialogSaying("密码错误").findViewById(R.id.buttonOk).performClick();
		Settings.set("card.pin", "123456");
		// A balance of 2000 is below the order's price, so the second attempt is declined and
		// nothing is charged.
		server.data.getAsJsonArray("cards").get(0).getAsJsonObject().addProperty("balance", 2000);
		AppHost.nextOf(ReadCardAndPasswordActivity.class, 5000);
		AppHost.signAfterTheCard(AppHost.next(20000)).findViewById(R.id.btnConfirm).performClick();
		dialogSaying("余额不足");
		assertEquals(2000, cardBalance());
		assertEquals(1200, account("mobile", MOBILE));
		// The second order stays in state "0", and the mobile account keeps its 1200.
		assertEquals("0", server.data.getAsJsonArray("net_orders").get(1).getAsJsonObject().get("state").getAsString());
	}

	@Test
	public void smsGoesNowhereWithoutRecipientsOrBeyondTheBalance() throws Exception {
		// Three contacts against a balance of 2 messages.
		PhoneContacts.install("王五", "13900001111", "WANG WU", "赵六", "13900002222", "ZHAO LIU", "孙七", "13900003333", "SUN QI");
		Activity store = open(R.id.buttonSms);
		type(store, R.id.editTextInputSmsText, "周末特惠");
		store.findViewById(R.id.buttonNext).performClick();
		dialogSaying("请添加短信接收人").findViewById(R.id.buttonOk).performClick();
		store.findViewById(R.id.buttonAddContact).performClick();
		Activity contacts = AppHost.next(5000);
		ListView list = (ListView) contacts.findViewById(R.id.list_view);
		for (int i = 0; i < 3; i++)
			list.performItemClick(null, i, i);
		contacts.findViewById(R.id.topBar_right_bt).performClick();
		shadowOf(store).receiveResult(contacts.getIntent(), shadowOf(contacts).getResultCode(), shadowOf(contacts).getResultIntent());
		store.findViewById(R.id.buttonNext).performClick();
		// With more recipients than messages left, the store offers a package instead of sending.
		dialogSaying("100条短信 10.00元");
		// Nothing was sent, either without recipients or over the balance.
		assertEquals(0, server.records("sendSMS.do").size());
	}

	private Activity open(int button) {
		// Connect type 2 is the default reader.
		return open(button, 2);
	}

	/** Logs in with the reader of the connect type (2 ME30, 3 ME11) and opens a store of the centre. */
	private Activity open(int button, int connectType) {
		// The reader type and address must be stored before login so the app uses them for the
		// card leg.
		AppHost.app().getSharedPreferences("UserInfo", 0).edit().putInt("selectconnecttype", connectType)
				.putString("ME30BlutoothDeviceMac", Settings.get("me30.address")).commit();
		Activity home = AppHost.logIn("13800138000", "888888");
		home.findViewById(R.id.buttonApplication).performClick();
		AppHost.nextOf(ApplicationCenterActivity.class, 5000).findViewById(button).performClick();
		return AppHost.next(5000);
	}

	private static void tenpay(Activity store, String name, String yuan) {
		type(store, R.id.editTextInputTenpayID, "10001");
		type(store, R.id.editTextInputTenpayName, name);
		type(store, R.id.editTextInputAmount, yuan);
		type(store, R.id.editTextInputReceiveMobile, MOBILE);
		store.findViewById(R.id.buttonChangeCheckBoxReadMe).performClick();
		store.findViewById(R.id.buttonInputTenpayInfo).performClick();
	}

	private static void type(Activity activity, int field, String text) {
		((EditText) activity.findViewById(field)).setText(text);
	}

	/** Picks a row on the choice screen the store opened and hands the choice back to it. */
	private static void pick(Activity caller, int row) {
		// The store has just started the picker, so it is the next activity.
		Activity picker = AppHost.next(5000);
		((ListView) picker.findViewById(R.id.listView)).performItemClick(null, row, row);
		shadowOf(caller).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/** The order's confirmation: its rows as shown, then ticked as checked and confirmed. */
	private static String confirm() {
		Dialog dialog = dialogSaying("请确认以下信息");
		String rows = AppHost.texts(dialog.getWindow().getDecorView());
		dialog.findViewById(R.id.checkBoxRead).performClick();
		dialog.findViewById(R.id.buttonOk).performClick();
		// Keeps the rows between the dialog's first line (its title) and the check-box text.
		return rows.substring(rows.indexOf('\n') + 1, rows.indexOf("\n我已核对"));
	}

	/** The card leg: the reader reads the card, the holder signs, the pay is confirmed; the receipt screen. */
	private static Activity pay() {
		AppHost.nextOf(ReadCardAndPasswordActivity.class, 5000);
		AppHost.signAfterTheCard(AppHost.next(20000)).findViewById(R.id.btnConfirm).performClick();
		return AppHost.nextOf(IncomeConfirmActivity.class, 20000);
	}

	/** The last dialog shown, still showing, that says the text. */
	private static Dialog dialogSaying(String text) {
		Dialog[] found = new Dialog[1];
		// Checks every shown dialog and keeps the last match, so the newest matching dialog is
		// returned.
		assertTrue(text, AppHost.waitFor(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs())
				if (d.isShowing() && AppHost.texts(d.getWindow().getDecorView()).contains(text))
					found[0] = d;
			return found[0] != null;
		}, 10000));
		return found[0];
	}

	private int account(String kind, String account) {
		for (JsonElement e : server.data.getAsJsonArray("topup_accounts"))
			if (e.getAsJsonObject().get("kind").getAsString().equals(kind) && e.getAsJsonObject().get("account").getAsString().equals(account))
				return e.getAsJsonObject().get("balance").getAsInt();
		// Returns -1 when the server has no such account.
		return -1;
	}

	private int cardBalance() {
		return server.data.getAsJsonArray("cards").get(0).getAsJsonObject().get("balance").getAsInt();
	}

	private int smsLeft() {
		// SMS balances are keyed by the merchant number.
		return server.data.getAsJsonObject("sms_store").getAsJsonObject("balances").get("100001").getAsInt();
	}

	private String sentTo() {
		StringBuilder out = new StringBuilder();
		for (JsonElement e : server.data.getAsJsonArray("sms"))
			out.append(out.length() == 0 ? "[" : ", ").append(e.getAsJsonObject().get("mobile").getAsString());
		return out.append("]").toString();
	}
}
