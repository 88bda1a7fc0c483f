/*
 * Tests the connection-type screen: choosing the wired reader, and finding, binding or refusing a
 * Bluetooth reader. setUp installs AudioJack and opens MachInfoActivity, from which
 * chooseConnectType opens the choice screen and searchMe30 waits for the found device to be
 * listed. tapMe30 taps that device and waits for the dialog answering the server's status request,
 * counted under "#2027"; ok closes it. assertReader checks that the next reading screen connected
 * the expected type by waiting for the serial that reader reports.
 */
package com.ixdevo.mach.android.yibaofu.systemSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixdevo.mach.android.util.CardReaderThread;
import com.ixdevo.mach.android.yibaofu.AppHost;
import com.ixdevo.mach.android.yibaofu.MyApplication;
import com.ixdevo.mach.android.yibaofu.R;
import com.ixdevo.mach.android.yibaofu.income.IncomeInputActivity;
import com.ixdevo.mach.android.yibaofu.mach.MachInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Me30Radio;
import standin.AudioJack;
import standin.Settings;
import standin.server.Server;

/** Choosing the reader's connection type, and binding a Bluetooth ME30 found by a search. */
@RunWith(RobolectricTestRunner.class)
public class ChooseConnectTypeTest {
	/**
	 * Read for its readers and its request records.
	 */
	private Server server;
	/**
	 * The merchant screen, kept so tests can return to it for the connection type or a card
	 * reading.
	 */
	private Activity mach;

	@Before
	public void setUp() throws Exception {
		AppHost.closeReader();
		server = AppHost.server();
		// The audio-jack reader (the default connect type) is plugged in.
		AudioJack.install();
		AppHost.logIn("13800138000", "888888").findViewById(R.id.buttonMerchantInfo).performClick();
		mach = AppHost.nextOf(MachInfoActivity.class, 5000);
	}

	@Test
	public void theChosenMe11IsTheReaderOfTheNextRead() {
		Activity choose = chooseConnectType();
		// Choosing the wired reader and going back is enough; the next reading must use type 3.
		choose.findViewById(R.id.relativeLayoutME11Connect).performClick();
		choose.findViewById(R.id.topBar_left_bt).performClick();

		mach.findViewById(R.id.buttonReadCard).performClick();
		assertReader(AppHost.nextOf(IncomeInputActivity.class, 5000), 3, Settings.get("me11.serial"));
	}

	@Test
	public void aSearchFindsTheMe30AndTappingItBindsItToTheMerchant() throws Exception {
		Activity choose = searchMe30();
		// The reader is known and free, so the tap binds it and the dialog shows its serial.
		tapMe30(choose, "1.已找到ME30，SN：30000001；\n2.请点击“确定”后使用。");
		ok();

		Activity home = AppHost.next(5000);
		assertEquals(IncomeInputActivity.class, home.getClass());
		// The binding stores the logged-in merchant "100001" on the reader and saves its address
		// in UserInfo.
		assertEquals("100001", Server.str(reader("ME30N1000000001"), "merchant_id"));
		assertEquals(Settings.get("me30.address"), choose.getSharedPreferences("UserInfo", 0).getString("ME30BlutoothDeviceMac", ""));
		assertReader(home, 2, Settings.get("me30.serial"));
		assertTrue(AppHost.waitFor(() -> AppHost.screen(home).contains("蓝牙已连接"), 5000));
		Activity again = chooseConnectType();
		// Reopening the choice screen shows the bound reader's address as connected.
		assertTrue(AppHost.waitFor(() -> AppHost.screen(again).contains("蓝牙编号: " + Settings.get("me30.address") + "\n已连接"), 5000));
		again.findViewById(R.id.topBar_left_bt).performClick();

		// As a new start of the app finds it: no reader thread, link or serial, only the settings.
		AppHost.closeReader();
		// Each static piece of reader state is reset, so the next reading can only learn type 2
		// and the serial from the saved settings.
		CardReaderThread.stopReading();
		CardReaderThread.setPwdReady(false);
		CardReaderThread.setProductSn("");
		ChooseConnectTypeActivity.bindSuccess = false;
		// Lets the work posted while stopping the reader run before the next reading starts.
		shadowOf(Looper.getMainLooper()).idle();
		((MyApplication) home.getApplication()).getUserInfo().saveProductSn("");
		mach.findViewById(R.id.buttonReadCard).performClick();
		assertReader(AppHost.nextOf(IncomeInputActivity.class, 5000), 2, Settings.get("me30.serial"));
	}

	@Test
	public void aReaderUnknownOrBoundElsewhereIsRefusedAndOneBoundHereIsUsedAsItIs() {
		Activity choose = searchMe30();
		JsonObject me30 = reader("ME30N1000000001");
		// With the reader removed from the server, the tap is answered as an unknown serial.
		server.data.getAsJsonArray("readers").remove(me30);
		tapMe30(choose, "服务器上未配置该设备SN，请联系代理商或客服。");
		ok();

		// Put back under another merchant, it is refused as bound elsewhere.
		me30.addProperty("merchant_id", "100002");
		server.data.getAsJsonArray("readers").add(me30);
		tapMe30(choose, "2.该刷卡器已被其他商户绑定，请解绑后再试。");
		ok();

		// Under this merchant it is used as it is: the app moves on and no "#2024" bind request is
		// sent.
		me30.addProperty("merchant_id", "100001");
		tapMe30(choose, "2.您已绑定该刷卡器，请直接使用。");
		ok();
		assertEquals(IncomeInputActivity.class, AppHost.next(5000).getClass());
		assertEquals(0, server.records("#2024").size());
	}

	/** Answers the dialog shown with its OK button, and lets the app take the answer. */
	private static void ok() {
		AppHost.latestDialog().findViewById(R.id.buttonOk).performClick();
		// Running the main looper lets the app act on the answer before the next tap or assert.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Activity chooseConnectType() {
		mach.findViewById(R.id.relativeLayoutConnectType).performClick();
		Activity choose = AppHost.next(5000);
		// The screen text is the failure message, so a failed assert shows what was listed
		// instead.
		assertTrue(AppHost.screen(choose), AppHost.screen(choose).contains("连接方式\n请选择您使用的刷卡器连接方式\n音频刷卡器\nME11刷卡器\n蓝牙刷卡器"));
		return choose;
	}

	private Activity searchMe30() {
		Activity choose = chooseConnectType();
		choose.findViewById(R.id.relativeLayoutBlutoothConnect).performClick();
		// Polls Me30Radio.answer for up to 5 s, then waits for the name and address from Settings
		// to be listed.
		assertTrue(AppHost.waitFor(Me30Radio::answer, 5000));
		assertTrue(AppHost.waitFor(() -> AppHost.screen(choose).contains("机具名称: " + Settings.get("me30.name") + "\n蓝牙编号: " + Settings.get("me30.address")), 5000));
		return choose;
	}

	/** Taps the found ME30 and waits for the dialog that answers the server's reader status. */
	private void tapMe30(Activity choose, String answer) {
		// Counting beforehand makes the wait require a new "#2027" request, so a dialog from an
		// earlier tap cannot satisfy it.
		int asked = server.records("#2027").size();
		((ViewGroup) choose.findViewById(R.id.layoutShowDevices)).getChildAt(0).performClick();
		assertTrue(AppHost.waitFor(() -> server.records("#2027").size() > asked && AppHost.latestDialog().isShowing()
				&& AppHost.texts(AppHost.latestDialog().getWindow().getDecorView()).contains(answer), 10000));
	}

	/** The home screen opens the reader of the chosen type, which reports its serial. */
	private void assertReader(Activity home, int type, String serial) {
		MyApplication app = (MyApplication) home.getApplication();
		// The terminal id is filled in once the reader reports its serial, so waiting on it waits
		// for the connection.
		assertTrue(AppHost.waitFor(() -> serial.equals(app.getUserInfo().getTerminalId()), 10000));
		assertEquals(type, CardReaderThread.getConnectType());
	}

	/**
	 * Same search as in BindLeposDeviceTest: first reader whose pinpad_id matches, or null.
	 */
	private JsonObject reader(String pinpadId) {
		for (JsonElement e : server.data.getAsJsonArray("readers"))
			if (Server.str(e.getAsJsonObject(), "pinpad_id").equals(pinpadId))
				return e.getAsJsonObject();
		return null;
	}
}
