package com.ixdevo.mach.android.yibaofu.income;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.EditText;

import com.baidu.mapapi.map.MapView;

import com.google.gson.JsonObject;
import com.ixdevo.mach.android.yibaofu.AppHost;
import com.ixdevo.mach.android.yibaofu.R;
import com.ixdevo.mach.android.yibaofu.common.LocationOverlay;
import com.ixdevo.mach.android.yibaofu.systemSet.SystemSetPrintMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ReceiptPrinter;
import standin.Settings;
import standin.server.Server;

/**
 * Card payment with the ME30 and ME11 readers, from the amount to the receipt screen, and
 * the receipt printed, mailed and placed on the map.
 */
@RunWith(RobolectricTestRunner.class)
public class CardPayTest {
	private Server server;

	@Before
	public void setUp() throws Exception {
		AppHost.closeReader();
		Settings.reload();
		server = AppHost.server();
	}

	@Test
	public void me30SwipeIsPaidAndShown() throws Exception {
		Activity receipt = pay(2, "12");
		String screen = AppHost.screen(receipt);
		assertTrue(screen, screen.contains("12.00元") && screen.contains("交易成功") && screen.contains("6222 02** **** ***0 123"));
		JsonObject order = order(0);
		assertEquals(1200, order.get("amount").getAsInt());
		assertTrue(screen.contains(order.get("pay_order_id").getAsString()));
		assertTrue(order.has("card_holder_sign"));
		assertEquals(500000 - 1200, balance());
		// A swiped payment logs exactly one "pay#1044" request, and the order keeps the holder's
		// signature.
		assertEquals(1, server.records("pay#1044").size());
	}

	@Test
	public void me30IcCardGoesOnlineThenUploadsTheCardsResult() throws Exception {
		Settings.set("card.mode", "ic");
		assertTrue(AppHost.screen(pay(2, "35")).contains("35.00元"));
		// Field 7 of the first "pay#1046" request must carry "9F2608" for an IC payment.
		String online = server.records("pay#1046").get(0).request.fields().get(7);
		assertTrue(online, online.contains("9F2608"));
		assertEquals(500000 - 3500, balance());
		// The second issuance approves with the server's issuer data; the card's final data (TC) goes up.
		assertTrue(AppHost.waitFor(() -> order(0).has("ic_result"), 10000));
		assertTrue(order(0).get("ic_result").getAsString(), order(0).get("ic_result").getAsString().contains("9F270140"));
	}

	@Test
	public void me11SwipeAndIcCardArePaidWithThePinTypedOnThePhone() throws Exception {
		assertTrue(AppHost.screen(pay(3, "8")).contains("8.00元"));
		// The ME11 swipe's request has "1" in field 8.
		assertEquals("1", server.records("pay#1044").get(0).request.fields().get(8));
		// Closes the ME11 connection so the second login links the reader again for the IC
		// payment.
		AppHost.closeReader();
		Settings.set("card.mode", "ic");
		assertTrue(AppHost.screen(pay(3, "9")).contains("9.00元"));
		assertEquals(1, server.records("pay#1046").size());
		assertTrue(AppHost.waitFor(() -> order(1).has("ic_result"), 10000));
		// Both payments are taken: 500000 - 800 - 900 = 498300.
		assertEquals(500000 - 800 - 900, balance());
	}

	@Test
	public void aWrongPinOrTooLowABalanceIsDeclinedAndNothingIsTaken() throws Exception {
		// With card.pin changed, confirming gets the wrong-PIN dialog.
		Settings.set("card.pin", "654321");
		Activity confirm = toConfirm(2, "12");
		confirm.findViewById(R.id.btnConfirm).performClick();
		assertTrue(AppHost.dialogSays("密码错误", 20000));
		Settings.set("card.pin", "123456");
		AppHost.closeReader();
		// 6000 yuan is 600000, above the 500000 balance, so it is declined for insufficient funds.
		confirm = toConfirm(2, "6000");
		confirm.findViewById(R.id.btnConfirm).performClick();
		assertTrue(AppHost.dialogSays("余额不足", 20000));
		assertEquals(500000, balance());
		// Neither decline took money or stored an order.
		assertEquals(0, server.data.getAsJsonArray("orders").size());
	}

	@Test
	public void thePaymentsProgressCannotBeCancelledToConfirmItAgain() throws Exception {
		Activity confirm = toConfirm(2, "12");
		confirm.findViewById(R.id.btnConfirm).performClick();
		Dialog progress = AppHost.latestDialog();
		// Back does not close the progress dialog, and the single "pay#1044" record shows the
		// payment was sent once.
		progress.onBackPressed();
		assertTrue(progress.isShowing());
		AppHost.nextOf(IncomeConfirmActivity.class, 20000);
		assertEquals(1, server.records("pay#1044").size());
	}

	@Test
	public void withNoPrinterSetThePromptLeadsToChoosingOneAndTheReceiptPrintsOnIt() throws Exception {
		ReceiptPrinter printer = new ReceiptPrinter();
		Activity receipt = pay(2, "12");
		AppHost.more(receipt, R.id.button1);
		// No printer preference is set, so printing asks for a printer and OK opens the print
		// settings.
		assertTrue(AppHost.dialogSays("您未设置打印机，请设置！", 5000));
		AppHost.latestDialog().findViewById(R.id.buttonOk).performClick();
		Activity settings = AppHost.nextOf(SystemSetPrintMainActivity.class, 5000);
		assertTrue(AppHost.waitFor(() -> printer.answerDiscovery(settings), 10000));
		assertTrue(AppHost.waitFor(() -> AppHost.screen(settings).contains(Settings.get("printer.name")), 5000));
		((ViewGroup) settings.findViewById(R.id.layoutShowDevices)).getChildAt(0).performClick();
		assertTrue(AppHost.dialogSays("连接该设备成功！", 10000));
		AppHost.latestDialog().findViewById(R.id.buttonOk).performClick();
		assertTrue(AppHost.waitFor(settings::isFinishing, 2000));

		// Back on the receipt, it prints on the chosen printer; the menu prints it again.
		shadowOf(receipt).receiveResult(settings.getIntent(), Activity.RESULT_OK, null);
		assertTrue(AppHost.dialogSays("打印成功", 20000));
		String slip = printer.text();
		assertTrue(slip, slip.contains("POS签购单") && slip.contains("示例便利店") && slip.contains(order(0).get("pay_order_id").getAsString())
				&& slip.contains("12.00元") && slip.contains("交易成功"));
		Dialog printed = AppHost.latestDialog();
		AppHost.more(receipt, R.id.button1);
		// Waits for a success dialog that is not the earlier one, so the second print is the one
		// being checked.
		assertTrue(AppHost.waitFor(() -> AppHost.latestDialog() != printed && AppHost.dialogSays("打印成功", 0), 20000));
		// split leaves one more piece than there are headers: "a POS签购单 b POS签购单 c" splits into 3
		// pieces, so two slips were printed.
		assertEquals(2, printer.text().split("POS签购单").length - 1);
	}

	@Test
	public void aReceiptSentToTheReaderInsteadOfThePrinterIsNotPrinted() throws Exception {
		ReceiptPrinter printer = new ReceiptPrinter();
		AppHost.app().getSharedPreferences("UserInfo", 0).edit().putBoolean("bluetoothopened", true)
				.putString("bluetoothmac", Settings.get("me30.address")).commit();
		AppHost.more(pay(2, "12"), R.id.button1);
		assertTrue(AppHost.dialogSays("打印失败", 20000));
		assertEquals("", printer.text());
	}

	@Test
	public void theReceiptIsMailedToARightAddressOnly() throws Exception {
		Activity receipt = pay(2, "12");
		AppHost.more(receipt, R.id.button2);
		Activity mail = AppHost.nextOf(IncomeSendTicketActivity.class, 5000);
		EditText to = (EditText) mail.findViewById(R.id.editTextSendTo);
		// An address without a dot after the @ is refused locally with the format dialog.
		to.setText("shop@example");
		mail.findViewById(R.id.buttonPost).performClick();
		assertTrue(AppHost.dialogSays("邮箱地址格式不正确", 1000));
		AppHost.latestDialog().dismiss();
		to.setText("shop@example.com");
		mail.findViewById(R.id.buttonPost).performClick();
		assertTrue(AppHost.dialogSays("发送成功", 10000));
		JsonObject sent = server.data.getAsJsonArray("mails").get(0).getAsJsonObject();
		assertEquals("shop@example.com", sent.get("to").getAsString());
		assertEquals(order(0).get("pay_order_id").getAsString(), sent.get("pay_order_id").getAsString());
		// Only the valid address produced a mail, and it carries this payment's order id.
		assertEquals(1, server.data.getAsJsonArray("mails").size());
	}

	@Test
	public void theMapShowsWhereThePaymentWasMade() throws Exception {
		Activity receipt = pay(2, "12");
		AppHost.more(receipt, R.id.button3);
		Activity map = AppHost.nextOf(LocationOverlay.class, 5000);
		assertEquals(order(0).get("longitude").getAsDouble(), map.getIntent().getDoubleExtra("x", 0), 1e-6);
		assertEquals(order(0).get("latitude").getAsDouble(), map.getIntent().getDoubleExtra("y", 0), 1e-6);
		// The map view holds two overlays for the payment's location.
		assertEquals(2, ((MapView) map.findViewById(R.id.bmapView)).getOverlays().size());
	}

	/** From the login to the receipt screen: amount, card, PIN if typed on the phone, signature, pay. */
	private Activity pay(int connectType, String yuan) {
		toConfirm(connectType, yuan).findViewById(R.id.btnConfirm).performClick();
		return AppHost.nextOf(IncomeConfirmActivity.class, 20000);
	}

	private Activity toConfirm(int connectType, String yuan) {
		AppHost.app().getSharedPreferences("UserInfo", 0).edit().putInt("selectconnecttype", connectType)
				.putString("ME30BlutoothDeviceMac", Settings.get("me30.address")).commit();
		Activity home = AppHost.logIn("13800138000", "888888");
		assertTrue(AppHost.waitFor(() -> AppHost.screen(home).contains("已连接"), 10000));
		for (char c : yuan.toCharArray())
			home.findViewById(new int[] { R.id.imageButton0, R.id.imageButton1, R.id.imageButton2, R.id.imageButton3, R.id.imageButton4,
					R.id.imageButton5, R.id.imageButton6, R.id.imageButton7, R.id.imageButton8, R.id.imageButton9 }[c - '0']).performClick();
		assertTrue(AppHost.waitFor(() -> AppHost.screen(home).contains("点击刷卡"), 3000));
		home.findViewById(R.id.inputLayout).performClick();
		// The card screen must be the swipe-to-collect screen before the card is read.
		assertTrue(AppHost.screen(AppHost.next(10000)).contains("刷卡收款"));
		// Returns the signed but unconfirmed signature screen.
		return AppHost.signAfterTheCard(AppHost.next(30000));
	}

	private JsonObject order(int i) {
		return server.data.getAsJsonArray("orders").get(i).getAsJsonObject();
	}

	private int balance() {
		return server.data.getAsJsonArray("cards").get(0).getAsJsonObject().get("balance").getAsInt();
	}
}
