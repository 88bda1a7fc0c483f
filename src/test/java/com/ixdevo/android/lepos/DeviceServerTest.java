/*
 * Drives checkVersion, login, getCommunicationPara, userLogin and userLogout through
 * DeviceCallThread against a local test server under Robolectric, checking both the ApiResponse
 * the handler receives and what the server recorded. Each test starts from reset server state and
 * a new Device, so sessions do not carry over.
 */
package com.ixdevo.android.lepos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ixdevo.mach.android.util.ApiResponse;
import com.ixdevo.mach.android.util.DeviceCallThread;
import com.ixdevo.mach.android.util.PaymentUtils;
import com.ixdevo.mach.android.yibaofu.bean.QueryAppConfigResultBean;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.Request;
import standin.server.Server;
import standin.server.SessionOps;

/** The checkVersion, login and userLogin calls through DeviceCallThread, the natives and the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DeviceServerTest {
	private Server server;
	private Device device;
	private final List<ApiResponse> replies = new ArrayList<ApiResponse>();
	/**
	 * Replies arrive on the main looper, which the test thread must idle itself for them to be
	 * delivered.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			replies.add((ApiResponse) msg.obj);
		}
	};

	@Before
	public void setUp() throws Exception {
		server = Server.start();
		server.reset();
		device = new Device();
	}

	private ApiResponse call(String method, Object... args) throws InterruptedException {
		replies.clear();
		new DeviceCallThread(device, handler, method, args).start();
		// Pumps the main looper up to 1000 times with 10 ms sleeps, at least ten seconds, ending
		// as soon as a reply arrives.
		for (int i = 0; i < 1000 && replies.isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// The method name is the assertion message; exactly one reply tagged with that name must
		// come back.
		assertEquals(method, 1, replies.size());
		assertEquals(method, replies.get(0).getTag());
		return replies.get(0);
	}

	/**
	 * The calls run in this order and each must return code 0; the reply must carry exactly one
	 * pay_config entry.
	 */
	private void logIn() throws InterruptedException {
		assertEquals(0, call("checkVersion").getCode());
		assertEquals(0, call("login", RuntimeEnvironment.getApplication()).getCode());
		ApiResponse config = call("getCommunicationPara");
		assertEquals(0, config.getCode());
		assertEquals(1, ((QueryAppConfigResultBean) config.getBean()).getQuery_result().getPay_config().size());
	}

	@Test
	public void rightPasswordGivesTheSessionAndMerchant() throws Exception {
		logIn();
		ApiResponse r = call("userLogin", "13800138000", PaymentUtils.md5Upper("888888"));
		assertEquals(0, r.getCode());
		assertEquals("100001", r.getString("merchant_id"));
		assertEquals("示例便利店", r.getString("merchant_myself_name"));
		// The server's session map ties the returned session id to the user who logged in.
		assertEquals("13800138000", server.sessions.get(r.getString("session_id")));
		// The first request recorded under SessionOps.LEPOS + 1000 must be of kind 'S', name the
		// user in its first field and come from a device the server knows.
		Request q = server.records(SessionOps.LEPOS + 1000).get(0).request;
		assertEquals('S', q.kind);
		assertEquals("13800138000", q.fields().get(0));
		assertTrue(server.devices.containsKey(q.uin));

		// The device carries the user, merchant and session so that userLogout can send them.
		device.setUserName("13800138000");
		device.setMerchantId(r.getString("merchant_id"));
		device.setSessionID(r.getString("session_id"));
		assertEquals(0, call("userLogout").getCode());
		// The first logout ended the session, so a second one gets NO_SESSION.
		assertEquals(SessionOps.NO_SESSION, call("userLogout").getCode());
	}

	@Test
	public void wrongPasswordGivesTheServersError() throws Exception {
		logIn();
		ApiResponse r = call("userLogin", "13800138000", PaymentUtils.md5Upper("123"));
		assertEquals(SessionOps.WRONG_PASSWORD, r.getCode());
		assertEquals("用户名或密码错误", r.getErrorMsg());
		// A failed login leaves no session on the server.
		assertTrue(server.sessions.isEmpty());
	}

	@Test
	public void aNewerVersionForcesTheUpdate() throws Exception {
		// Raising must in the server's version data makes checkVersion answer
		// APP_MUST_UPDATE_ERROR, while the server still records a reply for SessionOps.LOGIN + 2.
		server.data.getAsJsonObject("version").addProperty("must", 130000);
		ApiResponse r = call("checkVersion");
		assertEquals(Device.APP_MUST_UPDATE_ERROR, r.getCode());
		assertNotNull(server.records(SessionOps.LOGIN + 2).get(0).reply);
		assertEquals("易宝付已有新版本，请更新后使用。", r.getString("updateTip"));
	}
}
