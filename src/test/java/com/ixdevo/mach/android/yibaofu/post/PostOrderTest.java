/*
 * Pays a post order by card from a Robolectric run of the app. The input helper logs in with the
 * Bluetooth reader (connect type 2) set up and opens PostInputActivity, and the detail helper
 * submits the order number and returns the detail screen. From the detail screen a test goes on to
 * card reading, signing and the receipt, or to the exception screen. Results are checked on the
 * server's JSON: its orders, post_orders and the first card's balance in fen.
 */
package com.ixdevo.mach.android.yibaofu.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.google.zxing.client.android.CaptureActivity;
import com.ixdevo.mach.android.yibaofu.AppHost;
import com.ixdevo.mach.android.yibaofu.MyActivity;
import com.ixdevo.mach.android.yibaofu.R;
import com.ixdevo.mach.android.yibaofu.income.IncomeConfirmActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Settings;
import standin.server.Server;

/**
 * The post order (cash on delivery) flow: the order number scanned or typed, the order's
 * detail, the card read and payment, and the exception screen. Nothing in the app opens the first
 * screen, so it is started from the home screen as the app's own startActivity would.
 */
@RunWith(RobolectricTestRunner.class)
public class PostOrderTest {
	/**
	 * Set fresh in setUp and read by balance() and the assertions.
	 */
	private Server server;

	@Before
	public void setUp() throws Exception {
		AppHost.closeReader();
		// Settings are reloaded before fetching the server, so values such as the reader address
		// are read afresh for each test.
		Settings.reload();
		server = AppHost.server();
	}

	@Test
	public void aScannedOrderIsPaidByCardAndShownOnTheReceipt() throws Exception {
		Activity input = input();
		input.findViewById(R.id.buttonScan).performClick();
		// The scan opens CaptureActivity, and the next screen is the input screen again with the
		// scanned number filled in.
		assertTrue(AppHost.next(5000) instanceof CaptureActivity);
		Activity scanned = AppHost.next(5000);
		assertEquals("PO2026121300001", ((EditText) scanned.findViewById(R.id.editTextInput)).getText().toString());
		Activity detail = detail(scanned);
		detail.findViewById(R.id.buttonIncome).performClick();
		Activity read = AppHost.next(5000);
		assertTrue(read instanceof PostReadCardActivity);
		assertTrue(AppHost.screen(read), AppHost.screen(read).contains("刷卡收款") && AppHost.screen(read).contains("¥2899.00"));
		// The reading screen is given up to 30 s to read the card before signAfterTheCard handles
		// the signing screen and its confirm is clicked.
		AppHost.signAfterTheCard(AppHost.next(30000)).findViewById(R.id.btnConfirm).performClick();
		String receipt = AppHost.screen(AppHost.nextOf(IncomeConfirmActivity.class, 20000));
		assertTrue(receipt, receipt.contains("物流收款") && receipt.contains("PO2026121300001") && receipt.contains("2899.00元")
				&& receipt.contains("交易成功"));
		JsonObject order = server.data.getAsJsonArray("orders").get(0).getAsJsonObject();
		assertEquals("PO2026121300001", order.get("pay_order_id").getAsString());
		assertEquals("0", server.data.getAsJsonArray("post_orders").get(0).getAsJsonObject().get("state").getAsString());
		assertTrue(order.has("card_holder_sign"));
		// Amounts are in fen. 500000 − 289900 = 210100, that is 5000.00 yuan less the order's
		// 2899.00, leaving 2101.00.
		assertEquals(500000 - 289900, balance());
	}

	@Test
	public void anUnknownOrPaidOrderNumberIsDeclinedAndNothingIsTaken() throws Exception {
		// The second post order gets state "0", which a paid order has after payment (as the first
		// test checks). Its number so counts as already paid, and the unknown number stands for a
		// missing one.
		server.data.getAsJsonArray("post_orders").get(1).getAsJsonObject().addProperty("state", "0");
		for (String number : new String[] { "PO2026129999999", "PO2026121300002" }) {
			// input() logs in and waits for the reader to connect again, so the reader is closed
			// before each round.
			AppHost.closeReader();
			Activity input = input();
			EditText field = (EditText) input.findViewById(R.id.editTextInput);
			field.setText("123");
			// buttonDel clears the whole field, not one character: "123" becomes "".
			input.findViewById(R.id.buttonDel).performClick();
			assertEquals("", field.getText().toString());
			field.setText(number);
			detail(input).findViewById(R.id.buttonIncome).performClick();
			AppHost.nextOf(PostReadCardActivity.class, 5000);
			AppHost.signAfterTheCard(AppHost.next(30000)).findViewById(R.id.btnConfirm).performClick();
			// The refusal comes only after the card is read and signed for, so the flow is run to
			// that point.
			assertTrue(AppHost.waitFor(() -> AppHost.latestDialog() != null && AppHost.latestDialog().isShowing()
					&& AppHost.texts(AppHost.latestDialog().getWindow().getDecorView()).contains("订单不存在"), 20000));
		}
		// No money left the card and no order was created for either number.
		assertEquals(500000, balance());
		assertEquals(0, server.data.getAsJsonArray("orders").size());
	}

	@Test
	public void theExceptionScreenTakesAReasonAndLeadsBackToTheOrder() throws Exception {
		Activity input = input();
		((EditText) input.findViewById(R.id.editTextInput)).setText("PO2026121300002");
		Activity detail = detail(input);
		detail.findViewById(R.id.buttonIncome).performClick();
		Activity read = AppHost.nextOf(PostReadCardActivity.class, 5000);
		// Going back from card reading returns to a new detail screen, which is why detail is
		// fetched again.
		read.findViewById(R.id.topBar_left_bt).performClick();
		detail = AppHost.nextOf(PostOrderDetailActivity.class, 5000);
		detail.findViewById(R.id.buttonException).performClick();
		Activity exception = AppHost.nextOf(PostExceptionActivity.class, 5000);
		assertTrue(AppHost.screen(exception).contains("异常件处理") && AppHost.screen(exception).contains("无人签收"));
		exception.findViewById(R.id.buttonReject).performClick();
		assertTrue(AppHost.screen(exception).contains("拒收原因"));
		exception.findViewById(R.id.buttonNoGood).performClick();
		ImageView noGood = (ImageView) exception.findViewById(R.id.imageViewNoGood);
		// Robolectric's drawable shadow gives the resource id the image was built from, proving
		// the radio shows as checked.
		assertEquals(R.drawable.post_radio_checked, shadowOf(noGood.getDrawable()).getCreatedFromResId());
		exception.findViewById(R.id.buttonNoPeople).performClick();
		// Choosing no-one-to-sign hides the rejection reasons that the reject button showed.
		assertFalse(AppHost.screen(exception).contains("拒收原因"));
		exception.findViewById(R.id.topBar_left_bt).performClick();
		assertTrue(AppHost.screen(AppHost.nextOf(PostOrderDetailActivity.class, 5000)).contains("2899.00元"));
	}

	/** Logs in with the ME30 set as the reader and opens the order-number screen from the home screen. */
	private static Activity input() {
		// Type 2 together with the saved device address lets the home screen connect to the
		// Bluetooth reader, shown by the text it waits for.
		AppHost.app().getSharedPreferences("UserInfo", 0).edit().putInt("selectconnecttype", 2)
				.putString("ME30BlutoothDeviceMac", Settings.get("me30.address")).commit();
		Activity home = AppHost.logIn("13800138000", "888888");
		assertTrue(AppHost.waitFor(() -> AppHost.screen(home).contains("已连接"), 10000));
		((MyActivity) home).startActivity(PostInputActivity.class);
		Activity input = AppHost.nextOf(PostInputActivity.class, 5000);
		assertTrue(AppHost.screen(input).contains("物流收款") && AppHost.screen(input).contains("扫描条码"));
		return input;
	}

	private static Activity detail(Activity input) {
		// buttonPost submits the number typed or scanned in the input screen.
		input.findViewById(R.id.buttonPost).performClick();
		Activity detail = AppHost.nextOf(PostOrderDetailActivity.class, 5000);
		assertTrue(AppHost.screen(detail).contains("运单详情") && AppHost.screen(detail).contains("2899.00元"));
		return detail;
	}

	/**
	 * Balance of the first card on the server, in fen.
	 */
	private int balance() {
		return server.data.getAsJsonArray("cards").get(0).getAsJsonObject().get("balance").getAsInt();
	}
}
