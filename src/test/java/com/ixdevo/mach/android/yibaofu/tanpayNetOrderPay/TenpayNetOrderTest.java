/*
 * Pays a net order started from a web page: the page's JavaScript interface opens the pay centre
 * with an order and the pages for success and failure. confirmScreen leads from the guide-free
 * launch through card number and holder details to the confirmation screen, and the holder's ID
 * number decides whether the bank accepts the details. The tests then check which page the app
 * returns to through MachInfoWebViewActivity.url, the first card's balance and the server's sms
 * records.
 */
package com.ixdevo.mach.android.yibaofu.tanpayNetOrderPay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.EditText;

import com.ixdevo.mach.android.yibaofu.AppHost;
import com.ixdevo.mach.android.yibaofu.R;
import com.ixdevo.mach.android.yibaofu.mach.MachInfoWebViewActivity;

import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.Server;

/** Paying a Tenpay net order from a web page, with the SMS check code. */
@RunWith(RobolectricTestRunner.class)
public class TenpayNetOrderTest {
	/**
	 * Passed to the page's pay call; the app must return to OK after paying and to FAIL after a
	 * decline.
	 */
	private static final String OK = "http://shop.example/pay/ok", FAIL = "http://shop.example/pay/fail";
	private Server server;

	@Before
	public void setUp() throws Exception {
		server = AppHost.server();
	}

	@Test
	public void netOrderPaidByQuickPayWithTheSmsCheckCode() throws Exception {
		PayCenterConfirmPayActivity confirm = confirmScreen("440305199001011234");
		String shown = AppHost.screen(confirm);
		// Order 100.00 plus a 1.00 fee gives 101.00, which is the 10100 fen later taken from the
		// card.
		assertTrue(shown, shown.contains("Q币充值\n商品描述\n腾讯Q币100个\n订单金额\n100.00元\n手续费\n1.00元\n支付金额\n101.00元\n发卡银行\n工商银行\n卡类型\n借记卡快捷支付"));
		confirm.findViewById(R.id.buttonConfirmPay).performClick();
		// The first confirm sends the SMS and shows the message block; a second confirm with a
		// code pays.
		assertTrue(AppHost.waitFor(() -> confirm.findViewById(R.id.confirm_msg).isShown(), 5000));
		assertTrue(AppHost.screen(confirm).contains("我们已发送一条短信验证码至您的银行卡开卡手机138****5678。"));

		String sms = server.data.getAsJsonArray("sms").get(0).getAsJsonObject().get("text").getAsString();
		// Removing every non-digit from the SMS text leaves the check code.
		String code = sms.replaceAll("\\D", "");
		// "000000" is used as the wrong code unless it is the real one, in which case "111111" is.
		enterCode(confirm, code.equals("000000") ? "111111" : "000000");
		assertTrue(AppHost.waitFor(() -> AppHost.texts(AppHost.latestDialog().getWindow().getDecorView()).contains("验证码错误"), 5000));
		AppHost.latestDialog().findViewById(R.id.buttonOk).performClick();
		enterCode(confirm, code);
		AppHost.nextOf(MachInfoWebViewActivity.class, 5000);
		assertEquals(OK, MachInfoWebViewActivity.url);
		assertEquals(500000 - 10100, server.data.getAsJsonArray("cards").get(0).getAsJsonObject().get("balance").getAsInt());
	}

	@Test
	public void holderDetailsNotMatchingTheBankAreDeclinedAndLeadToTheFailPage() throws Exception {
		PayCenterConfirmPayActivity confirm = confirmScreen("440305199001019999");
		confirm.findViewById(R.id.buttonConfirmPay).performClick();
		assertTrue(AppHost.waitFor(() -> AppHost.texts(AppHost.latestDialog().getWindow().getDecorView()).contains("持卡人信息与银行预留信息不符"), 5000));
		AppHost.latestDialog().findViewById(R.id.buttonOk).performClick();
		AppHost.nextOf(MachInfoWebViewActivity.class, 5000);
		assertEquals(FAIL, MachInfoWebViewActivity.url);
		assertEquals(500000, server.data.getAsJsonArray("cards").get(0).getAsJsonObject().get("balance").getAsInt());
		// A decline happens before any SMS, so the server never creates its sms array.
		assertFalse(server.data.has("sms"));
	}

	private static void enterCode(PayCenterConfirmPayActivity confirm, String code) {
		((EditText) confirm.findViewById(R.id.editTextInputCheckCode)).setText(code);
		confirm.findViewById(R.id.buttonConfirmPay).performClick();
	}

	/** From the login screen's page, through the card and holder screens, to the pay confirmation. */
	private PayCenterConfirmPayActivity confirmScreen(String idNumber) throws Exception {
		// Turning the guide off makes the first screen after launch the one with buttonLearnLepos.
		AppHost.app().getSharedPreferences("UserInfo", 0).edit().putBoolean("need_begin_guide_202000", false).commit();
		AppHost.launch();
		AppHost.next(10000).findViewById(R.id.buttonLearnLepos).performClick();
		MachInfoWebViewActivity page = AppHost.nextOf(MachInfoWebViewActivity.class, 5000);
		// The Robolectric WebView shadow returns the object the page registered under the name
		// "yeahkalepos", so the test can call it as the page's script would.
		Object js = shadowOf((WebView) page.findViewById(R.id.webview)).getJavascriptInterface("yeahkalepos");
		Method pay = js.getClass().getMethod("changeToTenpayPayContent", String.class, String.class, String.class);
		// setAccessible lets invoke succeed even when the interface's class is not public.
		pay.setAccessible(true);
		pay.invoke(js, "TN20261213000001", OK, FAIL);

		PayCenterActivity center = AppHost.nextOf(PayCenterActivity.class, 10000);
		((EditText) center.findViewById(R.id.editTextInputCardNo)).setText("6222021234567890123");
		center.findViewById(R.id.buttonPay).performClick();
		InspectInfoActivity inspect = AppHost.nextOf(InspectInfoActivity.class, 5000);
		((EditText) inspect.findViewById(R.id.editTextInputName)).setText("张三");
		((EditText) inspect.findViewById(R.id.editTextInputCardId)).setText(idNumber);
		((EditText) inspect.findViewById(R.id.editTextInputMobile)).setText("13812345678");
		// The holder's name, ID number and mobile are sent on; "440305199001011234" matches what
		// the bank holds and "440305199001019999" does not.
		inspect.findViewById(R.id.buttonNext).performClick();
		return AppHost.nextOf(PayCenterConfirmPayActivity.class, 5000);
	}
}
