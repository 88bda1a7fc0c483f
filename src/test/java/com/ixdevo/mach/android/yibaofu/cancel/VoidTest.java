package com.ixdevo.mach.android.yibaofu.cancel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.ixdevo.mach.android.yibaofu.AppHost;
import com.ixdevo.mach.android.yibaofu.R;
import com.ixdevo.mach.android.yibaofu.common.LocationOverlay;
import com.ixdevo.mach.android.yibaofu.income.IncomeConfirmActivity;
import com.ixdevo.mach.android.yibaofu.income.IncomeInputActivity;
import com.ixdevo.mach.android.yibaofu.income.IncomeSendTicketActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ReceiptPrinter;
import standin.Settings;
import standin.server.Server;

/**
 * A card payment voided from the order centre: detail, login password, card, signature, the
 * void sent, its receipt printed and mailed; the amount goes back to the card, and only once.
 */
@RunWith(RobolectricTestRunner.class)
public class VoidTest {
	private Server server;

	@Before
	public void setUp() throws Exception {
		AppHost.closeReader();
		Settings.reload();
		server = AppHost.server();
	}

	@Test
	public void aPaymentIsVoidedItsReceiptPrintedAndMailedAndTheAmountGoesBack() throws Exception {
		ReceiptPrinter printer = new ReceiptPrinter();
		AppHost.app().getSharedPreferences("UserInfo", 0).edit().putBoolean("bluetoothopened", true)
				.putString("bluetoothmac", Settings.get("printer.address")).commit();
		Activity detail = detail(pay("12"));
		String screen = AppHost.screen(detail);
		// The detail must show this very payment: its amount, its success state and the order id
		// the server stored.
		assertTrue(screen, screen.contains("12.00元") && screen.contains("交易成功") && screen.contains(order().get("pay_order_id").getAsString()));
		voidWith(detail, "888888");
		// The card is read again for the void and the holder signs before it is sent.
		AppHost.signAfterTheCard(AppHost.next(30000)).findViewById(R.id.btnConfirm).performClick();
		Activity done = AppHost.nextOf(CancelConfirmActivity.class, 20000);
		screen = AppHost.screen(done);
		assertTrue(screen, screen.contains("撤销成功") && screen.contains("已撤销") && screen.contains("12.00元"));
		// After the void the server's order state is "1", the same value the second test writes by
		// hand to stand for a payment voided elsewhere.
		assertEquals("1", order().get("state").getAsString());
		// Balance is back to the starting 500000: the 1200 taken for 12 yuan was returned.
		assertEquals(500000, server.data.getAsJsonArray("cards").get(0).getAsJsonObject().get("balance").getAsInt());
		// Exactly one record was logged under "#1048" across the whole flow, so that request went
		// up only once.
		assertEquals(1, server.records("#1048").size());

		// The receipt's more-menu entries are button1 for print, button2 for mail and button3 for
		// map, the same as on the payment receipt.
		AppHost.more(done, R.id.button1);
		assertTrue(AppHost.dialogSays("打印成功", 20000));
		assertTrue(printer.text(), printer.text().contains("已撤销") && printer.text().contains(order().get("pay_order_id").getAsString()));
		AppHost.more(done, R.id.button2);
		Activity mail = AppHost.nextOf(IncomeSendTicketActivity.class, 5000);
		((EditText) mail.findViewById(R.id.editTextSendTo)).setText("shop@example.com");
		mail.findViewById(R.id.buttonPost).performClick();
		assertTrue(AppHost.dialogSays("发送成功", 10000));
		assertEquals(order().get("pay_order_id").getAsString(), server.data.getAsJsonArray("mails").get(0).getAsJsonObject().get("pay_order_id").getAsString());
		AppHost.more(done, R.id.button3);
		Activity map = AppHost.nextOf(LocationOverlay.class, 5000);
		// The map screen gets longitude as extra "x" and latitude as "y", and both must match the
		// server's order within 1e-6.
		assertEquals(order().get("longitude").getAsDouble(), map.getIntent().getDoubleExtra("x", 0), 1e-6);
		assertEquals(order().get("latitude").getAsDouble(), map.getIntent().getDoubleExtra("y", 0), 1e-6);

		// Back in the order centre, the payment shows as voided and offers no void.
		done.findViewById(R.id.topBar_left_bt).performClick();
		// Row 0 of the reopened order centre is still this payment, so open reaches its detail
		// again.
		detail = open(AppHost.nextOf(OrderCenter.class, 5000));
		assertTrue(AppHost.screen(detail).contains("已撤销"));
		// The void button (top-right) is hidden, so a voided payment cannot be voided a second
		// time.
		assertTrue(detail.findViewById(R.id.topBar_right_bt).getVisibility() != View.VISIBLE);
	}

	@Test
	public void aWrongLoginPasswordAnotherCardOrAPaymentVoidedMeanwhileIsRefused() throws Exception {
		Settings.set("card.mode", "ic");
		Activity detail = detail(pay("9"));
		// An empty password is refused before any card is read, because voidWith returns early for
		// anything other than "888888".
		voidWith(detail, "");
		assertTrue(AppHost.dialogSays("您输入的登录密码为空！", 5000));
		voidWith(detail, "123456");
		assertTrue(AppHost.dialogSays("登录密码输入错误", 5000));
		// Another card number is read for the void, so the server refuses it as not the card of
		// the original payment.
		Settings.set("card.track2", "6222029999999999999=29122201234567890000");
		voidWith(detail, "888888");
		AppHost.signAfterTheCard(AppHost.next(30000)).findViewById(R.id.btnConfirm).performClick();
		assertTrue(AppHost.dialogSays("卡号与原交易不符", 20000));

		// The card is read again; meanwhile the payment was voided elsewhere.
		Settings.reload();
		Settings.set("card.mode", "ic");
		// Changes the server's stored order directly, making it voided before the retried void
		// reaches the server.
		order().addProperty("state", "1");
		// OK on the mismatch dialog leads to the card screen again, then to the signature.
		AppHost.latestDialog().findViewById(R.id.buttonOk).performClick();
		AppHost.next(5000);
		AppHost.signAfterTheCard(AppHost.next(30000)).findViewById(R.id.btnConfirm).performClick();
		assertTrue(AppHost.dialogSays("该交易已撤销", 20000));
		// Two records under "#1050": one for each signed void attempt, the mismatched card and the
		// already-voided payment.
		assertEquals(2, server.records("#1050").size());
		// Neither void went through, so the 9-yuan payment stays taken: 500000 - 900 = 499100.
		assertEquals(500000 - 900, server.data.getAsJsonArray("cards").get(0).getAsJsonObject().get("balance").getAsInt());
	}

	/** Logs in, pays the amount with the ME30 (PIN on its keypad) and returns the receipt screen. */
	private Activity pay(String yuan) {
		// Connect type 2 with the ME30 address, so the home screen links that reader before the
		// amount is typed.
		AppHost.app().getSharedPreferences("UserInfo", 0).edit().putInt("selectconnecttype", 2)
				.putString("ME30BlutoothDeviceMac", Settings.get("me30.address")).commit();
		Activity home = AppHost.logIn("13800138000", "888888");
		assertTrue(AppHost.waitFor(() -> AppHost.screen(home).contains("已连接"), 10000));
		// Each digit indexes the button array through c - '0'; "12" clicks imageButton1 then
		// imageButton2, giving 12.00 yuan.
		for (char c : yuan.toCharArray())
			home.findViewById(new int[] { R.id.imageButton0, R.id.imageButton1, R.id.imageButton2, R.id.imageButton3, R.id.imageButton4,
					R.id.imageButton5, R.id.imageButton6, R.id.imageButton7, R.id.imageButton8, R.id.imageButton9 }[c - '0']).performClick();
		assertTrue(AppHost.waitFor(() -> AppHost.screen(home).contains("点击刷卡"), 3000));
		home.findViewById(R.id.inputLayout).performClick();
		// The card-reading screen opens; the next one is the signature, signed and confirmed.
		AppHost.next(10000);
		AppHost.signAfterTheCard(AppHost.next(30000)).findViewById(R.id.btnConfirm).performClick();
		return AppHost.nextOf(IncomeConfirmActivity.class, 20000);
	}

	/** From the receipt, home, the order centre and the payment's detail. */
	private Activity detail(Activity receipt) {
		// More-menu button6 returns to the home screen, whose transaction button opens the order
		// centre.
		AppHost.more(receipt, R.id.button6);
		AppHost.nextOf(IncomeInputActivity.class, 5000).findViewById(R.id.buttonTransaction).performClick();
		return open(AppHost.nextOf(OrderCenter.class, 5000));
	}

	/** Opens the order centre's first row once the day's list is shown. */
	private Activity open(Activity center) {
		ListView list = (ListView) center.findViewById(R.id.xListView);
		// Waits until the list adapter holds more than one item, then requires row 0 to carry this
		// payment's order number before clicking it.
		assertTrue(AppHost.waitFor(() -> list.getAdapter().getCount() > 1, 10000));
		assertTrue(AppHost.texts(list.getAdapter().getView(0, null, list)).contains("订单号:" + order().get("pay_order_id").getAsString()));
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		return AppHost.nextOf(CancelQueryResultDetailActivity.class, 10000);
	}

	/** The detail's void: the login password asked for and given. */
	private static void voidWith(Activity detail, String password) {
		// The top-right button starts the void and asks for the login password in the common
		// dialog.
		detail.findViewById(R.id.topBar_right_bt).performClick();
		((EditText) AppHost.latestDialog().findViewById(R.id.common_dialog_editText)).setText(password);
		AppHost.latestDialog().findViewById(R.id.buttonOk).performClick();
		// Only the login password used by pay leads on to reading the card; any other value leaves
		// the caller to check the refusal dialog.
		if (!password.equals("888888"))
			return;
		assertTrue(AppHost.screen(AppHost.next(5000)).contains("撤销刷卡"));
	}

	/**
	 * Index 0 is the only order, since each test makes one payment.
	 */
	private JsonObject order() {
		return server.data.getAsJsonArray("orders").get(0).getAsJsonObject();
	}
}
