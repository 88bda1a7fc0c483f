package com.ixdevo.mach.android.yibaofu.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.PopupWindow;

import com.ixdevo.mach.android.yibaofu.AppHost;
import com.ixdevo.mach.android.yibaofu.R;
import com.ixdevo.mach.android.yibaofu.application.ApplicationCenterActivity;
import com.ixdevo.mach.android.yibaofu.income.IncomeConfirmActivity;
import com.ixdevo.mach.android.yibaofu.remain.RemainResultActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.AudioDongle;
import standin.AudioJack;
import standin.Settings;
import standin.server.Server;

/**
 * The audio-jack reader (connect type 1, the default): a card payment and a balance query
 * with the PIN typed on the phone, and what the reader's faults show.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioReaderTest {
	private Server server;

	@Before
	public void setUp() throws Exception {
		AppHost.closeReader();
		Settings.reload();
		server = AppHost.server();
		AudioJack.install();
	}

	@Test
	public void swipedCardIsPaidWithThePinTypedOnThePhone() throws Exception {
		enter(swipe(readCard("12")), Settings.get("card.pin"));
		confirm();
		Activity receipt = AppHost.nextOf(IncomeConfirmActivity.class, 20000);
		String screen = AppHost.screen(receipt);
		assertTrue(screen, screen.contains("交易成功") && screen.contains("12.00元") && screen.contains("6222 02** **** ***0 123"));
		// The PIN typed on the phone reaches the server unchanged as field 4 of the first
		// "pay#1033" request; the default card.pin is "123456".
		assertEquals("123456", server.records("pay#1033").get(0).request.fields().get(4));
		// 12 yuan is stored as 1200, and the balance in the same units drops from 500000 to
		// 498800.
		assertEquals(1200, server.data.getAsJsonArray("orders").get(0).getAsJsonObject().get("amount").getAsInt());
		assertEquals(500000 - 1200, balance());
	}

	@Test
	public void balanceQueryShowsTheCardsBalance() throws Exception {
		enter(swipe(balanceRead()), Settings.get("card.pin"));
		String screen = AppHost.screen(AppHost.nextOf(RemainResultActivity.class, 15000));
		// 5000.00 yuan on screen is the server balance of 500000 in hundredths.
		assertTrue(screen, screen.contains("工商银行") && screen.contains("6222 02** **** ***0 123") && screen.contains("5000.00元"));
	}

	@Test
	public void aShortPinIsRefusedAndAWrongPinIsDeclined() throws Exception {
		Activity pad = swipe(readCard("12"));
		// Five digits are refused locally with the six-digit prompt, and nothing reaches the
		// server.
		AppHost.typePin(pad, "12345");
		pad.findViewById(R.id.buttonNext).performClick();
		assertTrue(AppHost.dialogSays("请输入6位数密码", 2000));
		AppHost.latestDialog().findViewById(R.id.buttonOk).performClick();
		// The C key clears the pad so the next six digits start from empty.
		pad.findViewById(R.id.digitkeypad_c).performClick();
		enter(pad, "654321");
		confirm();
		assertTrue(AppHost.dialogSays("密码错误", 20000));
		// The declined PIN leaves the balance untouched and creates no order.
		assertEquals(500000, balance());
		assertEquals(0, server.data.getAsJsonArray("orders").size());
	}

	@Test
	public void aSwipeThatDoesNotDecodeAsksForAnotherAndAPulledOutReaderIsReported() throws Exception {
		Activity read = balanceRead();
		// The next swipe is made not to decode, so the app asks for another swipe with a toast and
		// stays on the reading screen.
		Settings.set("audio.corrupt", "true");
		AudioDongle.swipe();
		assertTrue(AppHost.waitFor(() -> ShadowToast.showedToast("刷卡失败，请平稳稍快速度刷卡"), 10000));
		// Unplugging the reader gives a toast first and then a popup saying the reader is not
		// connected.
		AudioDongle.plug(read, false);
		assertTrue(AppHost.waitFor(() -> ShadowToast.showedToast("刷卡器拔出"), 5000));
		assertTrue(AppHost.waitFor(() -> {
			PopupWindow shown = shadowOf(AppHost.app()).getLatestPopupWindow();
			return shown != null && shown.isShowing() && AppHost.texts(shown.getContentView()).contains("刷卡器未连接");
		}, 10000));
		// No new screen was started by either fault.
		assertEquals(null, shadowOf(AppHost.app()).getNextStartedActivity());
	}

	@Test
	public void anUnknownCardHasNoBalanceAndTheAppCentreReopens() throws Exception {
		// A card number the server does not know makes the balance query fail with the
		// invalid-card dialog; OK reopens the application centre.
		Settings.set("card.track2", "6222029999999999999=29122201234567890000");
		enter(swipe(balanceRead()), Settings.get("card.pin"));
		assertTrue(AppHost.dialogSays("无效卡号", 15000));
		AppHost.latestDialog().findViewById(R.id.buttonOk).performClick();
		AppHost.nextOf(ApplicationCenterActivity.class, 5000);
	}

	private Activity home() {
		Activity home = AppHost.logIn("13800138000", "888888");
		// Waits for the home screen to report the audio reader as connected before any key is
		// pressed.
		assertTrue(AppHost.waitFor(() -> AppHost.screen(home).contains("音频已连接"), 15000));
		return home;
	}

	/** From the login through the amount to the card-reading screen waiting for a swipe. */
	private Activity readCard(String yuan) {
		Activity home = home();
		// Each digit indexes the button array through c - '0'; "12" clicks imageButton1 then
		// imageButton2.
		for (char c : yuan.toCharArray())
			home.findViewById(new int[] { R.id.imageButton0, R.id.imageButton1, R.id.imageButton2, R.id.imageButton3, R.id.imageButton4,
					R.id.imageButton5, R.id.imageButton6, R.id.imageButton7, R.id.imageButton8, R.id.imageButton9 }[c - '0']).performClick();
		assertTrue(AppHost.waitFor(() -> AppHost.screen(home).contains("点击刷卡"), 3000));
		home.findViewById(R.id.inputLayout).performClick();
		return waitingForSwipe();
	}

	private Activity balanceRead() {
		// The application centre's check button starts the balance query, which needs no amount.
		home().findViewById(R.id.buttonApplication).performClick();
		AppHost.nextOf(ApplicationCenterActivity.class, 5000).findViewById(R.id.buttonCheck).performClick();
		return waitingForSwipe();
	}

	private static Activity waitingForSwipe() {
		Activity read = AppHost.nextOf(ReadCardAndPasswordActivity.class, 10000);
		// Returns only once the reading screen asks for a swipe, so AudioDongle.swipe() is not
		// fired before the app listens.
		assertTrue(AppHost.waitFor(() -> AppHost.screen(read).contains("请刷卡"), 10000));
		return read;
	}

	/** Swipes the card; returns the phone's PIN pad that opens. */
	private static Activity swipe(Activity read) {
		AudioDongle.swipe();
		return AppHost.nextOf(CommonReadPasswordActivity.class, 30000);
	}

	/** Types the PIN on the phone's keypad and goes on. */
	private static void enter(Activity pad, String pin) {
		AppHost.typePin(pad, pin);
		pad.findViewById(R.id.buttonNext).performClick();
	}

	/** Signs on the signature screen that opens and confirms the payment. */
	private static void confirm() {
		// Signs on the next screen and confirms, which sends the payment.
		AppHost.signAfterTheCard(AppHost.next(5000)).findViewById(R.id.btnConfirm).performClick();
	}

	private int balance() {
		return server.data.getAsJsonArray("cards").get(0).getAsJsonObject().get("balance").getAsInt();
	}
}
