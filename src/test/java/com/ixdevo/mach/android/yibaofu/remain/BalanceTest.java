/*
 * Checks a card balance query from the application centre, on the Bluetooth reader (type 2) or the
 * wired reader (type 3). setUp gives the server's first card a balance of 123456 fen, and check
 * logs in with the chosen connect type, waits for the reader to connect and opens the query's card
 * reading. Each test then follows the path to the result or the error dialog and counts the
 * request records on the server.
 */
package com.ixdevo.mach.android.yibaofu.remain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ixdevo.mach.android.yibaofu.AppHost;
import com.ixdevo.mach.android.yibaofu.R;
import com.ixdevo.mach.android.yibaofu.application.ApplicationCenterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Settings;
import standin.server.Server;

/** A card's balance, read with its PIN on the ME30 or ME11, from the application centre. */
@RunWith(RobolectricTestRunner.class)
public class BalanceTest {
	private Server server;

	@Before
	public void setUp() throws Exception {
		AppHost.closeReader();
		Settings.reload();
		server = AppHost.server();
		// 123456 fen is shown as 1234.56元.
		server.data.getAsJsonArray("cards").get(0).getAsJsonObject().addProperty("balance", 123456);
	}

	@Test
	public void me30SwipeWithThePinOnTheReaderShowsTheBalance() throws Exception {
		check(2);
		Activity result = AppHost.next(30000);
		String screen = AppHost.screen(result);
		assertTrue(screen, result instanceof RemainResultActivity && screen.contains("余额查询") && screen.contains("工商银行")
				&& screen.contains("6222 02** **** ***0 123") && screen.contains("1234.56元"));
		// The swiped card with the PIN entered on the reader makes one request recorded under
		// "#1040"; the IC card path in the next test records "#1042" instead.
		assertEquals(1, server.records("#1040").size());
	}

	@Test
	public void me11IcCardWithThePinTypedOnThePhoneShowsTheBalance() throws Exception {
		// With card.mode set to "ic" and type 3, the PIN is typed on the phone's pin pad instead
		// of the reader.
		Settings.set("card.mode", "ic");
		check(3);
		Activity pinPad = AppHost.next(30000);
		AppHost.typePin(pinPad, "123456");
		pinPad.findViewById(R.id.buttonNext).performClick();
		assertTrue(AppHost.screen(AppHost.nextOf(RemainResultActivity.class, 10000)).contains("1234.56元"));
		assertEquals(1, server.records("#1042").size());
	}

	@Test
	public void aWrongPinShowsTheServersMessageAndLeadsBackToTheApplicationCentre() throws Exception {
		// With card.pin set to "654321", the server answers with its wrong-PIN message, which the
		// app shows unchanged.
		Settings.set("card.pin", "654321");
		check(2);
		assertTrue(AppHost.waitFor(() -> AppHost.latestDialog() != null && AppHost.latestDialog().isShowing()
				&& AppHost.texts(AppHost.latestDialog().getWindow().getDecorView()).contains("密码错误"), 20000));
		AppHost.latestDialog().findViewById(R.id.buttonOk).performClick();
		// Confirming the error returns to the application centre; nextOf fails if it does not
		// appear within 5 s.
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
		// The next screen is the balance query's card reading.
		assertTrue(AppHost.screen(AppHost.next(5000)).contains("查询余额"));
	}
}
