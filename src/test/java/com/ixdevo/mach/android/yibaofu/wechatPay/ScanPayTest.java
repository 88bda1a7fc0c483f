package com.ixdevo.mach.android.yibaofu.wechatPay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ixdevo.mach.android.yibaofu.AppHost;
import com.ixdevo.mach.android.yibaofu.R;
import com.ixdevo.mach.android.yibaofu.common.ReadCardAndPasswordActivity;
import com.ixdevo.mach.android.yibaofu.income.IncomeConfirmActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Settings;
import standin.server.Server;

/** Payments by WeChat and Alipay QR code. */
@RunWith(RobolectricTestRunner.class)
public class ScanPayTest {
	private Server server;

	@Before
	public void setUp() throws Exception {
		server = AppHost.server();
	}

	@Test
	public void wechatPaymentByQrCodeIsPaidByTheBuyer() throws Exception {
		Activity input = AppHost.logIn("13800138000", "888888");
		choose(input, R.id.buttonSelectWechatType);
		// Keys 1, 2, dot, 5 make 12.5. It is shown as ¥12.50 and stored on the order as 1250, in
		// cents.
		type(input, R.id.imageButton1, R.id.imageButton2, R.id.imageButtonDot, R.id.imageButton5);
		input.findViewById(R.id.inputLayout).performClick();
		// Kept before clicking OK, because the prompt that follows becomes the latest dialog while
		// this one must stay open.
		Dialog goods = AppHost.latestDialog();
		goods.findViewById(R.id.buttonOk).performClick();
		assertTrue(AppHost.texts(AppHost.latestDialog().getWindow().getDecorView()).contains("请选择商品类别"));
		assertTrue(goods.isShowing());
		((Spinner) goods.findViewById(R.id.spinnerGoodsType)).setSelection(3);
		// Spinner position 3 is saved on the merchant as wx_goods_type 3.
		goods.findViewById(R.id.buttonOk).performClick();

		WechatPayMainActivity main = AppHost.nextOf(WechatPayMainActivity.class, 10000);
		assertTrue(AppHost.screen(main), AppHost.screen(main).contains("¥12.50\n请顾客使用微信扫描"));
		assertEquals("3", Server.str(server.merchant("13800138000"), "wx_goods_type"));
		String code = qrText(main);
		// A first open without pay marks the code as scanned, and the screen switches to its
		// scanned view.
		wallet(code);
		assertTrue(AppHost.waitFor(() -> main.findViewById(R.id.layoutScanOkTextView).isShown(), 5000));
		assertTrue(AppHost.screen(main).contains("扫描成功\n请在手机上确认支付"));
		// Opening again with pay=1 and a buyer completes the payment, and the app moves to the
		// confirmation screen.
		wallet(code + "&pay=1&buyer=wx_buyer_01");

		IncomeWechatPayOkConfirmActivity ok = AppHost.nextOf(IncomeWechatPayOkConfirmActivity.class, 5000);
		// The server holds this payment as its only order, at index 0. The screen must show its
		// reference and payment order ids.
		JsonObject paid = server.data.getAsJsonArray("orders").get(0).getAsJsonObject();
		String shown = AppHost.screen(ok);
		assertTrue(shown, shown.contains("交易成功") && shown.contains("12.50元") && shown.contains("微信支付")
				&& shown.contains(Server.str(paid, "reference_number")) && shown.contains(Server.str(paid, "pay_order_id")));
		assertEquals("1250", Server.str(paid, "amount"));
	}

	@Test
	public void specialMerchantAlipayPaymentCarriesTheRoomAndGoods() throws Exception {
		// Set on the merchant before logging in. With it, Alipay asks for a room number and
		// details instead of a goods type.
		server.merchant("13800138000").addProperty("SpecialMerchantType", "1");
		Activity input = AppHost.logIn("13800138000", "888888");
		choose(input, R.id.buttonSelectAlipayType);
		// Keys 3, 0, 0 make 300, shown as 300.00元.
		type(input, R.id.imageButton3, R.id.imageButton0, R.id.imageButton0);
		input.findViewById(R.id.inputLayout).performClick();
		Dialog room = AppHost.latestDialog();
		// OK with an empty room number brings up the prompt and leaves the room dialog open.
		room.findViewById(R.id.buttonOk).performClick();
		assertTrue(AppHost.texts(AppHost.latestDialog().getWindow().getDecorView()).contains("请输入房间号"));
		((EditText) room.findViewById(R.id.editTextGoodsName)).setText("8808");
		((EditText) room.findViewById(R.id.editTextGoodsDetail)).setText("含果盘");
		room.findViewById(R.id.buttonOk).performClick();

		WechatPayMainActivity main = AppHost.nextOf(WechatPayMainActivity.class, 10000);
		wallet(qrText(main) + "&pay=1&buyer=2088000000000001");
		String shown = AppHost.screen(AppHost.nextOf(IncomeWechatPayOkConfirmActivity.class, 5000));
		assertTrue(shown, shown.contains("300.00元") && shown.contains("商品类别\n房费\n商品名称\n8808\n商品描述\n含果盘"));
		assertEquals("8808", Server.str(server.data.getAsJsonArray("orders").get(0).getAsJsonObject(), "goods_name"));
		assertEquals(1, server.records("#2030").size());
	}

	@Test
	public void alipayCodeNotPaidInTimeShowsTheMessageAndCannotBePaid() throws Exception {
		// A validity of 0 seconds makes the code expire at once, before any wallet can pay it.
		server.data.addProperty("qr_valid_seconds", 0);
		Activity input = AppHost.logIn("13800138000", "888888");
		choose(input, R.id.buttonSelectAlipayType);
		type(input, R.id.imageButton8);
		// Key 8 makes 8, shown as ¥8.00. This merchant has no special type, so Alipay opens the
		// payment screen without a dialog.
		input.findViewById(R.id.inputLayout).performClick();

		WechatPayMainActivity main = AppHost.nextOf(WechatPayMainActivity.class, 10000);
		assertTrue(AppHost.screen(main), AppHost.screen(main).contains("¥8.00\n请顾客使用支付宝钱包"));
		// latestDialog is checked for null because no dialog has been shown in this test before
		// the expiry one.
		assertTrue(AppHost.waitFor(() -> AppHost.latestDialog() != null
				&& AppHost.texts(AppHost.latestDialog().getWindow().getDecorView()).contains("二维码已失效"), 5000));
		// Paying the expired code returns the expiry text and creates no order.
		assertTrue(wallet(qrText(main) + "&pay=1").contains("二维码已失效"));
		assertEquals(0, server.data.getAsJsonArray("orders").size());
		assertEquals(1, server.records("#1016").size());
	}

	@Test
	public void openingWechatPaymentsIsPaidByCardAndOpensThem() throws Exception {
		// With this flag set, choosing WeChat leads to WechatPayOpenActivity instead of the
		// payment screen.
		server.merchant("13900139000").addProperty("wexin_pay_visible_flag", "1");
		// Stores connect type 2 and the ME30 address from the settings. SimulatedReader.connect
		// throws for an ME30 at any other address.
		AppHost.app().getSharedPreferences("UserInfo", 0).edit().putInt("selectconnecttype", 2)
				.putString("ME30BlutoothDeviceMac", Settings.get("me30.address")).commit();
		Activity input = AppHost.logIn("13900139000", "888888");
		choose(input, R.id.buttonSelectWechatType);

		WechatPayOpenActivity open = AppHost.nextOf(WechatPayOpenActivity.class, 10000);
		assertTrue(AppHost.screen(open), AppHost.screen(open).contains("您还没有开通扫码支付\n开通扫码支付收款需支付服务费200元"));
		open.findViewById(R.id.buttonOpen).performClick();
		Activity read = AppHost.nextOf(ReadCardAndPasswordActivity.class, 10000);
		assertTrue(AppHost.screen(read).contains("刷卡收款"));
		// The opening fee is the order at index 1 of net_orders. The fee of 200元 is 20000 in
		// cents, under application 406, for this merchant.
		JsonObject order = server.data.getAsJsonArray("net_orders").get(1).getAsJsonObject();
		assertEquals("406 20000 13900139000", Server.str(order, "application_id") + " " + Server.str(order, "amount") + " " + Server.str(order, "user_name"));
		// The card device is given the same order id and the fee amount of 20000.
		assertEquals(Server.str(order, "lepos_order_id"), open.device.getLeShuaDevice().getLeposMachOrderId());
		assertEquals(20000, open.device.getPayAmount());

		// After the card is read, confirming the sign screen ends the payment. The income
		// confirmation and the success dialog follow.
		AppHost.signAfterTheCard(AppHost.next(20000)).findViewById(R.id.btnConfirm).performClick();
		AppHost.nextOf(IncomeConfirmActivity.class, 20000);
		assertTrue(AppHost.dialogSays("扫码支付开通成功", 5000));
		// After logging in again, WeChat now goes through the goods dialog to the payment screen
		// instead of the opening screen.
		Activity again = AppHost.logIn("13900139000", "888888");
		choose(again, R.id.buttonSelectWechatType);
		type(again, R.id.imageButton8);
		again.findViewById(R.id.inputLayout).performClick();
		Dialog goods = AppHost.latestDialog();
		((Spinner) goods.findViewById(R.id.spinnerGoodsType)).setSelection(3);
		goods.findViewById(R.id.buttonOk).performClick();
		WechatPayMainActivity main = AppHost.nextOf(WechatPayMainActivity.class, 10000);
		assertTrue(AppHost.screen(main), AppHost.screen(main).contains("¥8.00\n请顾客使用微信扫描"));
	}

	/** Picks a channel in the selector of the amount screen. */
	public static void choose(Activity input, int button) {
		// The selector must be opened first, because the channel buttons are clicked inside it.
		input.findViewById(R.id.splitbutton).performClick();
		input.findViewById(button).performClick();
	}

	/** Types the amount and waits until the amount screen takes it. */
	public static void type(Activity input, int... keys) {
		// Each key is a button on the amount screen. The assertion fails the test when the confirm
		// icon is not shown within the limit of 5000.
		for (int k : keys)
			input.findViewById(k).performClick();
		assertTrue(AppHost.waitFor(() -> input.findViewById(R.id.imageViewConfirmReadCardIco).isShown(), 5000));
	}

	/** The text of the QR code that the screen shows, as a buyer's phone reads it. */
	static String qrText(Activity main) throws Exception {
		// The QR code is the background of wechat_tr_code, which must be a BitmapDrawable or the
		// cast throws.
		Bitmap b = ((BitmapDrawable) main.findViewById(R.id.wechat_tr_code).getBackground()).getBitmap();
		int w = b.getWidth(), h = b.getHeight();
		int[] px = new int[w * h];
		b.getPixels(px, 0, w, 0, 0, w, h);
		// An ARGB pixel of 0 is fully transparent black. RGBLuminanceSource ignores alpha and
		// would read it as dark, so it becomes -1, opaque white, which keeps the background light
		// behind the dark modules.
		for (int i = 0; i < px.length; i++)
			px[i] = px[i] == 0 ? -1 : px[i];
		// decode throws when no code is found, which fails the test.
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px)))).getText();
	}

	/** The buyer's wallet opening a code's address. */
	static String wallet(String url) throws Exception {
		// Opens the address over the network and returns the body as UTF-8. The stream is closed
		// either way, and an HTTP error status throws instead of returning a body.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
