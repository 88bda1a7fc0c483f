/*
 * Drives the app under Robolectric the way a partner app or a web page would call it, and checks
 * both the screens it passes through and the result it hands back. Each test starts the entry
 * activity with an intent built by call or wap, whose parameters are signed with
 * PaymentUtils.signParams, then follows the screens that AppHost reports as started. Robolectric
 * does not deliver activity results on its own, so returnResult passes each finished screen's
 * result up the chain, from the deepest screen back to the caller, before the caller's result
 * intent is read. The server object holds the data the app talks to: tests seed it first and
 * afterwards read its data and request records to see what arrived.
 */
package com.ixdevo.mach.android.yibaofu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixdevo.mach.android.util.PaymentUtils;
import com.ixdevo.mach.android.util.CardReaderThread;
import com.ixdevo.mach.android.yibaofu.common.ReadCardAndPasswordActivity;
import com.ixdevo.mach.android.yibaofu.income.IncomeConfirmActivity;
import com.ixdevo.mach.android.yibaofu.mach.MachInfoWebViewActivity;
import com.ixdevo.mach.android.yibaofu.user.AppShareLoginActivity;

import java.util.Map;
import java.util.TreeMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Settings;
import standin.server.AccountOps;
import standin.server.Server;
import standin.server.SessionOps;

/** Calls from partner apps and web pages: shared login, and a payment asked for. */
@RunWith(RobolectricTestRunner.class)
public class CallFromAppTest {
	/**
	 * Taken from AppHost.server() before each test; tests seed server.data and check server.data
	 * and server.records after a flow.
	 */
	private Server server;

	/**
	 * Runs before every test: the server is fetched first, then AppHost.closeReader is called,
	 * before any activity is started.
	 */
	@Before
	public void setUp() throws Exception {
		server = AppHost.server();
		AppHost.closeReader();
	}

	/** The intent a partner app sends, its extras signed with the app's key. */
	private static Intent call(String... pairs) {
		// The TreeMap sorts the keys, so extras are put in key order whatever order the pairs came
		// in. A repeated key keeps its last value, so call("a","1","a","2") sends a=2 and signs
		// a=2. An odd number of arguments throws ArrayIndexOutOfBoundsException at pairs[i + 1].
		Map<String, String> params = new TreeMap<String, String>();
		for (int i = 0; i < pairs.length; i += 2)
			params.put(pairs[i], pairs[i + 1]);
		Intent intent = new Intent().setClassName(AppHost.app(), CallFromApp.class.getName());
		for (Map.Entry<String, String> e : params.entrySet())
			intent.putExtra(e.getKey(), e.getValue());
		// The signature is added after the loop and is not in the map it signs. Changing an extra
		// afterwards, as aCallWithABadSignatureIsRefused does with pay_amount, leaves the
		// signature stale.
		return intent.putExtra("openpos_sign", PaymentUtils.signParams(params, "SIGN_KEY_PLACEHOLDER"));
	}

	/** The link a web page opens: the app's scheme with the signed query. */
	private static Intent wap(String... pairs) {
		// Unlike call, the query keeps every pair in the order given, duplicates included, while
		// the signed map keeps only the last value for each key.
		Map<String, String> params = new TreeMap<String, String>();
		StringBuilder query = new StringBuilder();
		for (int i = 0; i < pairs.length; i += 2) {
			params.put(pairs[i], pairs[i + 1]);
			query.append(pairs[i]).append('=').append(Uri.encode(pairs[i + 1])).append('&');
		}
		query.append("openpos_sign=").append(PaymentUtils.signParams(params, "SIGN_KEY_PLACEHOLDER"));
		// setClassName aims the intent straight at CallFromWap, so starting it does not depend on
		// the scheme being resolved.
		return new Intent(Intent.ACTION_VIEW, Uri.parse("yibaofu://pay?" + query)).setClassName(AppHost.app(), CallFromWap.class.getName());
	}

	/** Hands the finished child's result to the activity that started it. */
	private static void returnResult(Activity child, Activity parent) {
		// receiveResult finds the pending request by the intent the parent started the child with,
		// so the child's own getIntent() is passed. The code and data are whatever the child set
		// before it finished.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	@Test
	public void aSharedLoginGivesThePartnerAppTheToken() {
		// call_for "1" with a partner_id asks for a shared login. The screens open as caller, then
		// welcome, then AppShareLoginActivity.
		Activity caller = AppHost.start(call("partner_id", "2001", "call_for", "1", "screen_show_type", "1"));
		Activity welcome = AppHost.next(5000);
		Activity login = AppHost.nextOf(AppShareLoginActivity.class, 10000);
		((EditText) login.findViewById(R.id.editTextInputUserName)).setText("13800138000");
		((EditText) login.findViewById(R.id.editTextInputUserPassword)).setText("888888");
		login.findViewById(R.id.buttonLogin).performClick();
		// The login screen finishes only once the login is done. Results then go up in the reverse
		// of the start order: login to welcome, then welcome to caller.
		assertTrue(AppHost.waitFor(login::isFinishing, 10000));
		returnResult(login, welcome);
		returnResult(welcome, caller);

		assertTrue(caller.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(caller).getResultCode());
		Intent result = shadowOf(caller).getResultIntent();
		assertEquals("0", result.getStringExtra("error_code"));
		assertEquals("13800138000", result.getStringExtra("user_name"));
		// The token issued by this login is the first entry of share_tokens, and the result's
		// token, expiry and timestamp must match it field by field.
		JsonObject token = server.data.getAsJsonArray("share_tokens").get(0).getAsJsonObject();
		assertEquals(Server.str(token, "token"), result.getStringExtra("token"));
		assertEquals(Server.str(token, "expire_time"), result.getStringExtra("expire_time"));
		assertEquals(Server.str(token, "timestamp"), result.getStringExtra("timestamp"));
	}

	/**
	 * Two refusals on one screen: a wrong password shows the server's error text, and an account
	 * that is not yet registered gets a prompt whose OK opens the registration web page.
	 */
	@Test
	public void aRefusedSharedLoginShowsTheServersMessageOrTheRegistrationPage() throws Exception {
		AppHost.start(call("partner_id", "2001", "call_for", "1", "screen_show_type", "1"));
		Activity login = AppHost.nextOf(AppShareLoginActivity.class, 10000);
		((EditText) login.findViewById(R.id.editTextInputUserName)).setText("13800138000");
		((EditText) login.findViewById(R.id.editTextInputUserPassword)).setText("111111");
		login.findViewById(R.id.buttonLogin).performClick();
		assertTrue(AppHost.waitFor(() -> AppHost.texts(AppHost.latestDialog().getWindow().getDecorView()).contains("用户名或密码错误"), 10000));
		// Dismissed before the second attempt, so the next wait checks the dialog raised by that
		// attempt.
		AppHost.latestDialog().dismiss();

		((EditText) login.findViewById(R.id.editTextInputUserName)).setText("13600136000");
		((EditText) login.findViewById(R.id.editTextInputUserPassword)).setText("888888");
		login.findViewById(R.id.buttonLogin).performClick();
		assertTrue(AppHost.waitFor(() -> AppHost.texts(AppHost.latestDialog().getWindow().getDecorView()).contains("需注册更新个人信息"), 10000));
		AppHost.latestDialog().findViewById(R.id.buttonOk).performClick();
		Activity web = AppHost.nextOf(MachInfoWebViewActivity.class, 5000);
		assertTrue(AppHost.page(web).contains("账户：13600136000<br>请填写商户资料完成注册"));
		// No share_tokens array was created, so neither refused attempt issued a token.
		assertFalse(server.data.has("share_tokens"));
	}

	/** From the caller through the log-in to the card-read screen; Back and OK there end the call. */
	private void payUntilTheCardIsRead(Activity caller) {
		Activity welcome = AppHost.next(5000);
		Activity user = AppHost.nextOf(CallFromAppUserLogin.class, 10000);
		Activity read = AppHost.nextOf(ReadCardAndPasswordActivity.class, 10000);
		// pay_amount is in hundredths: "1234" is shown as ¥12.34.
		assertTrue(AppHost.screen(read), AppHost.screen(read).contains("¥12.34"));
		// Back on the card screen asks for confirmation; OK in that dialog ends the call and
		// finishes the login screen.
		read.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AppHost.latestDialog().findViewById(R.id.buttonOk).performClick();
		assertTrue(AppHost.waitFor(user::isFinishing, 5000));
		// Waits until CardReaderThread.instance is cleared before the results are passed up.
		assertTrue(AppHost.waitFor(() -> CardReaderThread.instance == null, 10000));
		((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().callActivityOnPause(read);
		returnResult(read, user);
		returnResult(user, welcome);
		returnResult(welcome, caller);
	}

	@Test
	public void aPaymentAskedByAnAppWithAShareLoginTokenGetsTheOrderAndACancelAtTheCardGoesBackToTheApp() throws Exception {
		// Seeds a share token the way a shared login would leave it, with an expiry ten minutes
		// ahead: the current epoch seconds plus 600.
		String token = "T-77", time = "1700000000";
		JsonObject t = new JsonObject();
		t.addProperty("token", token);
		t.addProperty("partner_id", "2001");
		t.addProperty("user_name", "13800138000");
		t.addProperty("timestamp", time);
		t.addProperty("expire_time", String.valueOf(System.currentTimeMillis() / 1000 + 600));
		server.data.add("share_tokens", new JsonArray());
		server.data.getAsJsonArray("share_tokens").add(t);
		// token_sign is built with AccountOps.tokenSign over partner, user, token and timestamp
		// with the partner's key, so the app accepts the token without a password.
		Activity caller = AppHost.start(call("user_name", "13800138000", "match_id", "100001", "call_for", "2", "partner_id", "2001",
				"token", token, "timestamp", time, "token_sign", AccountOps.tokenSign("2001", "13800138000", token, time, "partner-2001-key"),
				"pay_amount", "1234", "client_order_id", "C-1", "client_content", "两杯咖啡", "screen_show_type", "1"));
		payUntilTheCardIsRead(caller);
		// Exactly one request was recorded under SessionOps.LEPOS + 1029, and it created one
		// issued order carrying the amount, client order id and user.
		assertEquals(1, server.records(SessionOps.LEPOS + 1029).size());
		JsonObject order = server.data.getAsJsonArray("issued").get(0).getAsJsonObject();
		assertEquals(1234, order.get("amount").getAsInt());
		assertEquals("C-1", Server.str(order, "client_order_id"));
		assertEquals("13800138000", Server.str(order, "user_name"));

		assertTrue(caller.isFinishing());
		Intent result = shadowOf(caller).getResultIntent();
		// A cancel at the card still returns error_code "-1" together with the issued order's id,
		// the merchant name, the client order id and the amount.
		assertEquals("-1", result.getStringExtra("error_code"));
		assertEquals(Server.str(order, "pay_order_id"), result.getStringExtra("match_order_id"));
		assertEquals("示例便利店", result.getStringExtra("match_name"));
		assertEquals("C-1", result.getStringExtra("client_order_id"));
		assertEquals("1234", result.getStringExtra("pay_amount"));
	}

	@Test
	public void aPaymentAskedByAnAppIsPaidByCardAndItsResultGoesBackToTheApp() throws Exception {
		// Stores the reader connection type and the device address from Settings in the UserInfo
		// preferences before the call starts.
		AppHost.app().getSharedPreferences("UserInfo", 0).edit().putInt("selectconnecttype", 2)
				.putString("ME30BlutoothDeviceMac", Settings.get("me30.address")).commit();
		Activity caller = AppHost.start(call("user_name", "13800138000", "user_pwd", "888888", "pay_amount", "1234",
				"client_order_id", "C-3", "screen_show_type", "1"));
		Activity welcome = AppHost.next(5000);
		Activity user = AppHost.nextOf(CallFromAppUserLogin.class, 10000);
		Activity read = AppHost.nextOf(ReadCardAndPasswordActivity.class, 10000);
		// The reader reads the card and the holder signs; confirming the signature leads to the
		// receipt.
		AppHost.signAfterTheCard(AppHost.next(30000)).findViewById(R.id.btnConfirm).performClick();
		Activity receipt = AppHost.nextOf(IncomeConfirmActivity.class, 20000);
		JsonObject order = server.data.getAsJsonArray("orders").get(0).getAsJsonObject();
		assertEquals(1234, order.get("amount").getAsInt());
		assertTrue(AppHost.screen(receipt).contains("12.34元"));

		// Back on the receipt closes the flow, and the card reader is awaited before the results
		// are passed up the chain.
		receipt.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(AppHost.waitFor(() -> CardReaderThread.instance == null, 10000));
		returnResult(read, user);
		returnResult(user, welcome);
		returnResult(welcome, caller);
		Intent result = shadowOf(caller).getResultIntent();
		// A paid call returns error_code "0", and reference_id is the stored order's
		// reference_number.
		assertEquals("0", result.getStringExtra("error_code"));
		assertEquals("C-3", result.getStringExtra("client_order_id"));
		assertEquals(Server.str(order, "pay_order_id"), result.getStringExtra("match_order_id"));
		assertEquals(Server.str(order, "reference_number"), result.getStringExtra("reference_id"));
	}

	/**
	 * Same cancel flow as the app call, but the result leaves as a browser intent to
	 * openpos_callback_url, not as a result intent.
	 */
	@Test
	public void aPaymentAskedByAWebPageLogsInAndACancelAtTheCardReturnsToItsCallbackPage() throws Exception {
		Activity caller = AppHost.start(wap("user_name", "13800138000", "user_pwd", "888888", "pay_amount", "1234", "client_order_id", "W-9",
				"openpos_callback_url", "http://shop.example/paid", "screen_show_type", "1"));
		payUntilTheCardIsRead(caller);
		// The second field of the first request recorded under SessionOps.LEPOS + 1000 is md5Upper
		// of the password, not the typed text.
		assertEquals(PaymentUtils.md5Upper("888888"), server.records(SessionOps.LEPOS + 1000).get(0).request.fields().get(1));
		// The callback URL is opened with ACTION_VIEW, and the result fields ride in its query.
		Intent browser = shadowOf(AppHost.app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		Uri back = browser.getData();
		assertEquals("shop.example", back.getHost());
		assertEquals("/paid", back.getPath());
		assertEquals("-1", back.getQueryParameter("error_code"));
		assertEquals("W-9", back.getQueryParameter("client_order_id"));
		assertEquals(Server.str(server.data.getAsJsonArray("issued").get(0).getAsJsonObject(), "pay_order_id"), back.getQueryParameter("match_order_id"));
	}

	/**
	 * Each half changes pay_amount from 1234 to 99999 after signing, once as an extra and once in
	 * the link's query.
	 */
	@Test
	public void aCallWithABadSignatureIsRefused() {
		Activity caller = AppHost.start(call("user_name", "13800138000", "user_pwd", "888888", "pay_amount", "1234").putExtra("pay_amount", "99999"));
		assertTrue(caller.isFinishing());
		assertEquals("-1", shadowOf(caller).getResultIntent().getStringExtra("error_code"));
		Intent wap = wap("user_name", "13800138000", "user_pwd", "888888", "pay_amount", "1234", "openpos_callback_url", "http://shop.example/paid");
		caller = AppHost.start(wap.setData(Uri.parse(wap.getDataString().replace("pay_amount=1234", "pay_amount=99999"))));
		assertTrue(caller.isFinishing());
		assertEquals("-1", shadowOf(caller).getResultIntent().getStringExtra("error_code"));
		// The refused link opens no browser intent.
		assertNull(shadowOf(AppHost.app()).getNextStartedActivity());
		assertTrue(server.records("").isEmpty());
	}

	/**
	 * A forged token with token_sign "00" gets past the welcome screen, but its login is refused
	 * with the server's message.
	 */
	@Test
	public void aRefusedLoginEndsTheCallWithTheServersMessage() {
		Activity caller = AppHost.start(call("user_name", "13800138000", "call_for", "2", "partner_id", "2001", "token", "T-forged",
				"timestamp", "1700000000", "token_sign", "00", "pay_amount", "1234", "client_order_id", "C-2"));
		Activity welcome = AppHost.next(5000);
		Activity user = AppHost.nextOf(CallFromAppUserLogin.class, 10000);
		assertTrue(AppHost.waitFor(() -> AppHost.latestDialog() != null
				&& AppHost.texts(AppHost.latestDialog().getWindow().getDecorView()).contains("授权已失效，请重新授权"), 10000));
		AppHost.latestDialog().findViewById(R.id.buttonOk).performClick();
		// OK on the refusal dialog finishes the login screen, and the call ends with error_code
		// "-1".
		assertTrue(AppHost.waitFor(user::isFinishing, 5000));
		returnResult(user, welcome);
		returnResult(welcome, caller);
		assertEquals("-1", shadowOf(caller).getResultIntent().getStringExtra("error_code"));
		// No request was recorded under SessionOps.LEPOS + 2004, so the refused call went no
		// further than the login.
		assertTrue(server.records(SessionOps.LEPOS + 2004).isEmpty());
	}
}
