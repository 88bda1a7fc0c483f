package com.ixdevo.mach.android.yibaofu.remain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.ixdevo.mach.android.yibaofu.AppHost;
import com.ixdevo.mach.android.yibaofu.R;
import com.ixdevo.mach.android.yibaofu.application.ApplicationCenterActivity;
import com.ixdevo.mach.android.yibaofu.common.CommonReadPasswordActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Settings;
import standin.server.Server;

/** Issue 9: a card's balance, read with its PIN on the ME30 or ME11, from the application centre. */
@RunWith(RobolectricTestRunner.class)
public class BalanceTest {
	private Server server;

	@Before
	public void setUp() throws Exception {
		AppHost.closeReader();
		Settings.reload();
		server = AppHost.server();
		server.data.getAsJsonArray("cards").get(0).getAsJsonObject().addProperty("balance", 123456);
	}

	@Test
	public void me30SwipeWithThePinOnTheReaderShowsTheBalance() throws Exception {
		check(2);
		Activity result = AppHost.next(30000);
		String screen = AppHost.screen(result);
		assertTrue(screen, result instanceof RemainResultActivity && screen.contains("余额查询") && screen.contains("工商银行")
				&& screen.contains("6222 02** **** ***0 123") && screen.contains("1234.56元"));
		assertEquals(1, server.records("#1040").size());
	}

	@Test
	public void me11IcCardWithThePinTypedOnThePhoneShowsTheBalance() throws Exception {
		Settings.set("card.mode", "ic");
		check(3);
		Activity pinPad = AppHost.next(30000);
		typePin(pinPad, "123456");
		pinPad.findViewById(R.id.buttonNext).performClick();
		assertTrue(AppHost.screen(AppHost.nextOf(RemainResultActivity.class, 10000)).contains("1234.56元"));
		assertEquals(1, server.records("#1042").size());
	}

	@Test
	public void aWrongPinShowsTheServersMessageAndLeadsBackToTheApplicationCentre() throws Exception {
		Settings.set("card.pin", "654321");
		check(2);
		assertTrue(AppHost.waitFor(() -> AppHost.latestDialog() != null && AppHost.latestDialog().isShowing()
				&& AppHost.texts(AppHost.latestDialog().getWindow().getDecorView()).contains("密码错误"), 20000));
		AppHost.latestDialog().findViewById(R.id.buttonOk).performClick();
		AppHost.nextOf(ApplicationCenterActivity.class, 5000);
	}

	/** From the login to the balance query's card reading, on the reader of the connection type. */
	private void check(int connectType) {
		AppHost.app().getSharedPreferences("UserInfo", 0).edit().putInt("selectconnecttype", connectType)
				.putString("ME30BlutoothDeviceMac", Settings.get("me30.address")).commit();
		Activity home = AppHost.logIn("13800138000", "888888");
		assertTrue(AppHost.waitFor(() -> AppHost.screen(home).contains("已连接"), 10000));
		home.findViewById(R.id.buttonApplication).performClick();
		AppHost.nextOf(ApplicationCenterActivity.class, 5000).findViewById(R.id.buttonCheck).performClick();
		assertTrue(AppHost.screen(AppHost.next(5000)).contains("查询余额"));
	}

	/** Presses the shuffled keys by the digit each one shows. */
	private static void typePin(Activity pinPad, String pin) {
		int[] keys = { R.id.digitkeypad_0, R.id.digitkeypad_1, R.id.digitkeypad_2, R.id.digitkeypad_3, R.id.digitkeypad_4,
				R.id.digitkeypad_5, R.id.digitkeypad_6, R.id.digitkeypad_7, R.id.digitkeypad_8, R.id.digitkeypad_9 };
		int[] faces = { R.drawable.widget_keypad_digit_0_selector, R.drawable.widget_keypad_digit_1_selector, R.drawable.widget_keypad_digit_2_selector,
				R.drawable.widget_keypad_digit_3_selector, R.drawable.widget_keypad_digit_4_selector, R.drawable.widget_keypad_digit_5_selector,
				R.drawable.widget_keypad_digit_6_selector, R.drawable.widget_keypad_digit_7_selector, R.drawable.widget_keypad_digit_8_selector,
				R.drawable.widget_keypad_digit_9_selector };
		assertTrue(pinPad instanceof CommonReadPasswordActivity);
		for (char c : pin.toCharArray())
			for (int key : keys)
				if (shadowOf(pinPad.findViewById(key).getBackground()).getCreatedFromResId() == faces[c - '0'])
					pinPad.findViewById(key).performClick();
	}
}
