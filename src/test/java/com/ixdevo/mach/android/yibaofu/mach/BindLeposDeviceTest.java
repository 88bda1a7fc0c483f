/*
 * Drives the merchant's bound-reader list through Robolectric, checking both the screen text and
 * the JSON records held by the server from AppHost. setUp closes any open reader and installs
 * AudioJack before each test, so the wired-reader binding finds a plugged device. Each test calls
 * openList first, which sets the list field that unbind and addReader click on. Every bind screen
 * opened is added to bindScreens, so that leaveBindScreens can pause it once the test ends.
 */
package com.ixdevo.mach.android.yibaofu.mach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixdevo.mach.android.widget.listview.XListView;
import com.ixdevo.mach.android.yibaofu.AppHost;
import com.ixdevo.mach.android.yibaofu.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import standin.AudioJack;
import standin.Me30Radio;
import standin.server.Server;

/** The merchant's bound readers, unbinding one, and binding a wired reader. */
@RunWith(RobolectricTestRunner.class)
public class BindLeposDeviceTest {
	/**
	 * Taken from AppHost.server() in setUp. Tests both edit its data JSON to set up cases and read
	 * its request records.
	 */
	private Server server;
	/**
	 * Null until openList runs, so unbind and addReader must come after it.
	 */
	private Activity list;
	/**
	 * Filled by addReader and the Bluetooth test. JUnit makes a new instance per test, so it
	 * starts empty each time.
	 */
	private final List<Activity> bindScreens = new ArrayList<Activity>();

	@Before
	public void setUp() throws Exception {
		// The reader is closed before anything else, so a test never starts with a reader left
		// open.
		AppHost.closeReader();
		server = AppHost.server();
		AudioJack.install();
	}

	/** The bind screens poll the reader on timers until Android pauses them, as it does on leaving. */
	@After
	public void leaveBindScreens() {
		// performPause is not public API, so it is called by name through ReflectionHelpers on the
		// Activity class.
		for (Activity a : bindScreens)
			ReflectionHelpers.callInstanceMethod(Activity.class, a, "performPause");
	}

	@Test
	public void unbindingAReaderTakesTheLoginPassword() {
		openList();
		// A password other than the login one ("888888") only shows the error dialog. No request
		// is recorded under "#2024", so nothing was sent to unbind.
		unbind("111111");
		assertTrue(AppHost.texts(AppHost.latestDialog().getWindow().getDecorView()).contains("登录密码输入错误"));
		assertEquals(0, server.records("#2024").size());

		// With the login password the list empties, and the reader's merchant_id on the server
		// becomes "".
		unbind("888888");
		assertTrue(AppHost.waitFor(() -> AppHost.screen(list).contains("绑定刷卡器\n您还没有绑定刷卡器"), 5000));
		assertEquals("", Server.str(reader("ME11N1000000001"), "merchant_id"));
	}

	@Test
	public void scrollingToTheEndOfTheListDoesNotListTheReadersAgain() {
		openList();
		((XListView) list.findViewById(R.id.xListView)).startLoadMore();
		// One listing of the serial splits the screen into 2 pieces, and a repeat would give 3.
		// The wait's result is ignored because it should time out, and the assert then requires
		// exactly 2.
		AppHost.waitFor(() -> AppHost.screen(list).split("SN 11000001").length > 2, 3000);
		assertEquals(2, AppHost.screen(list).split("SN 11000001").length);
	}

	@Test
	public void aPluggedAudioReaderIsBoundUnlessAnotherMerchantHasIt() {
		openList();
		// Marking the reader with another merchant's id ("100002") must make the bind fail.
		reader("FFFF0123456789E00001").addProperty("merchant_id", "100002");
		Activity bind = addReader();
		assertTrue(AppHost.waitFor(() -> AppHost.screen(bind).contains("绑定失败\n该刷卡器已被其他商户绑定"), 10000));
		bind.findViewById(R.id.buttonOK).performClick();

		// Clearing merchant_id frees the reader, so the second bind succeeds and stores "100001",
		// the logged-in merchant.
		reader("FFFF0123456789E00001").addProperty("merchant_id", "");
		Activity again = addReader();
		assertTrue(AppHost.waitFor(() -> AppHost.screen(again).contains("绑定成功\n您的机具SN是20000001"), 10000));
		assertEquals("100001", Server.str(reader("FFFF0123456789E00001"), "merchant_id"));
	}

	@Test
	public void aBluetoothReaderFoundFromTheListIsBoundOnceItConnects() {
		// Bluetooth was chosen as the connection type on an earlier run.
		AppHost.app().getSharedPreferences("UserInfo", 0).edit().putInt("selectconnecttype", 2).commit();
		openList();
		list.findViewById(R.id.topBar_right_bt).performClick();
		Activity bind = AppHost.next(5000);
		bindScreens.add(bind);
		assertTrue(AppHost.screen(bind).contains("绑定蓝牙刷卡器\n请打开蓝牙刷卡器，连接成功后将自动绑定"));
		Activity choose = AppHost.next(5000);
		assertTrue(AppHost.screen(choose).contains("添加绑定\n附近的蓝牙刷卡器\n正在搜索..."));
		// Polls Me30Radio.answer for up to 5 s before expecting exactly one found device in
		// layoutShowDevices.
		assertTrue(AppHost.waitFor(Me30Radio::answer, 5000));
		assertTrue(AppHost.waitFor(() -> ((ViewGroup) choose.findViewById(R.id.layoutShowDevices)).getChildCount() == 1, 5000));
		((ViewGroup) choose.findViewById(R.id.layoutShowDevices)).getChildAt(0).performClick();
		assertTrue(AppHost.waitFor(choose::isFinishing, 10000));

		// Robolectric does not deliver activity results by itself. This hands RESULT_OK back to
		// the bind screen with the intent it started, and binding starts only after that.
		shadowOf(bind).receiveResult(shadowOf(bind).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		assertTrue(AppHost.waitFor(() -> AppHost.screen(bind).contains("绑定成功\n您的机具SN是30000001"), 10000));
		assertEquals("100001", Server.str(reader("ME30N1000000001"), "merchant_id"));
	}

	/** From the home screen to the merchant's bound readers. */
	private void openList() {
		AppHost.logIn("13800138000", "888888").findViewById(R.id.buttonMerchantInfo).performClick();
		AppHost.nextOf(MachInfoActivity.class, 5000).findViewById(R.id.relativeLayoutBindDevice).performClick();
		list = AppHost.next(5000);
		// Waits for the list to load from the server. It must show the one reader bound to this
		// merchant.
		assertTrue(AppHost.waitFor(() -> AppHost.screen(list).contains("绑定刷卡器\n解除绑定\nSN 11000001\n已绑定"), 5000));
	}

	private void unbind(String password) {
		list.findViewById(R.id.buttonUnbind).performClick();
		((EditText) AppHost.latestDialog().findViewById(R.id.common_dialog_editText)).setText(password);
		AppHost.latestDialog().findViewById(R.id.buttonOk).performClick();
		// Running the main looper lets the work posted by the OK click finish before the caller
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Activity addReader() {
		list.findViewById(R.id.topBar_right_bt).performClick();
		Activity bind = AppHost.next(5000);
		bindScreens.add(bind);
		// The screen text is the failure message, so a failed assert shows what the bind screen
		// did display.
		assertTrue(AppHost.screen(bind), AppHost.screen(bind).contains("请将刷卡器插入手机，识别成功后将自动绑定"));
		return bind;
	}

	/**
	 * Linear search of the server's readers by pinpad_id. It returns null when none matches, and
	 * callers then call methods on the result directly.
	 */
	private JsonObject reader(String pinpadId) {
		for (JsonElement e : server.data.getAsJsonArray("readers"))
			if (Server.str(e.getAsJsonObject(), "pinpad_id").equals(pinpadId))
				return e.getAsJsonObject();
		// Reached only when no reader has that pinpad_id.
		return null;
	}
}
